/*
 * Holds the UC channel settings that UCChannelInterfaceImpl reads from the package's extend-info
 * JSON and uses for SDK init, screen orientation, debug mode and role-data reporting; the getters
 * and setters are plain and keep no other state.
 */
package com.belrevex.open.fastaccess.channel.impl.uc;

public class UCChannelInfo {
    private String apiKey;                      //API的key
    private Integer cpId;                       //cpId
    private Integer gameId;                     //游戏id
    private Integer serverId;                   //开放平台对接的serverId
    /**
     * These Boolean defaults stay in place when the JSON omits the key, so a missing landscape
     * gives portrait orientation and a missing debug leaves debug mode off.
     */
    private Boolean landscape = false;          //是否横屏
    private Boolean standard = false;
    private Boolean debug = false;              //是否为调试模式

    /**
     * Defaults to true, so reporting stays on unless the JSON sets it to false; a null set here
     * also leaves reporting on, because the caller skips only on a non-null false.
     */
    private Boolean openSendUserExtData = true;  //是否开启UC的客户端数据提交

    public Boolean getOpenSendUserExtData() {
        return openSendUserExtData;
    }

    public void setOpenSendUserExtData(Boolean openSendUserExtData) {
        this.openSendUserExtData = openSendUserExtData;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public Integer getCpId() {
        return cpId;
    }

    public void setCpId(Integer cpId) {
        this.cpId = cpId;
    }

    public Integer getGameId() {
        return gameId;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    public Integer getServerId() {
        return serverId;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    public Boolean getLandscape() {
        return landscape;
    }

    public void setLandscape(Boolean landscape) {
        this.landscape = landscape;
    }

    public Boolean getStandard() {
        return standard;
    }

    public void setStandard(Boolean standard) {
        this.standard = standard;
    }

    public Boolean isDebug() {
        return debug;
    }

    public void setDebug(Boolean debug) {
        this.debug = debug;
    }

}
