// Stand-in for the UC game SDK's game parameters. It keeps the ids that init checks; the display
// options have nothing to act on here.
package cn.uc.gamesdk.open;

public class GameParamInfo {
    private Integer cpId;
    private Integer gameId;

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

    public void setServerId(int serverId) {
    }

    public void setOrientation(UCOrientation orientation) {
    }

    public void setEnablePayHistory(boolean enablePayHistory) {
    }

    public void setEnableUserChange(boolean enableUserChange) {
    }
}
