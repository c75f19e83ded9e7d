/*
 * Wraps the ludo endpoints as callback methods. Each method builds its form post through
 * ServiceCall.post, which sends the name/value pairs in order and signs their values into the
 * checkSum header. The reply goes to a ServiceCall.Reply, which forwards verified content or an
 * error. Start, join, reconnect and auto-move go through gameCall, so they post identical fields
 * to different URLs.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.LudoGameInfoBean;
import com.evmedor.raha.service.ILudoService;

import java.util.List;

/**
 * The ludo (flight chess) game as the board view drives it: each call posts the login key and its
 * values to the ILudoService path its name gives, signed in the posted order.
 */
public class LudoServiceImpl {

    private static LudoServiceImpl instance;

    private LudoServiceImpl() {
    }

    /**
     * Creates the instance when the field is still null and returns the field.
     */
    public static LudoServiceImpl getInstance() {
        if (instance == null) {
            synchronized (LudoServiceImpl.class) {
                instance = new LudoServiceImpl();
            }
        }
        return instance;
    }

    private String getLoginKey() {
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    public void getConfigList(ResultCallback<ILudoService.LudoConfigListBean> callback) {
        // Reply is abstract, which is why every execute passes an anonymous subclass with an empty
        // body.
        ServiceCall.post(ILudoService.configListUrl, "loginKey", getLoginKey())
                .execute(new ServiceCall.Reply<ILudoService.LudoConfigListBean>(callback) {
                });
    }

    public void getGameInfo(long gameId, ResultCallback<LudoGameInfoBean> callback) {
        // The checksum is built over loginKey and then gameId, the same order in which the fields
        // are posted.
        ServiceCall.post(ILudoService.gameInfoUrl, "loginKey", getLoginKey(), "gameId", gameId)
                .execute(new ServiceCall.Reply<LudoGameInfoBean>(callback) {
                });
    }

    public void createGame(long crId, int coin, long players, ResultCallback<Integer> callback) {
        // The order loginKey, crId, coin, players fixes both the form fields and the checksum
        // input, so moving a pair changes the checksum sent.
        ServiceCall.post(ILudoService.createGameUrl, "loginKey", getLoginKey(), "crId", crId, "coin", coin, "players", players)
                .execute(new ServiceCall.Reply<Integer>(callback) {
                });
    }

    public void startGame(long gameId, ResultCallback<Integer> callback) {
        gameCall(ILudoService.startGameUrl, gameId, callback);
    }

    public void joinGame(long gameId, ResultCallback<Integer> callback) {
        gameCall(ILudoService.joinGameUrl, gameId, callback);
    }

    public void connectAgain(long gameId, ResultCallback<Integer> callback) {
        gameCall(ILudoService.connectAgainUrl, gameId, callback);
    }

    public void autoMoveChess(long gameId, ResultCallback<Integer> callback) {
        gameCall(ILudoService.autoMoveChessUrl, gameId, callback);
    }

    public void moveChess(long gameId, long chessId, long moves, ResultCallback<Integer> callback) {
        // Posts chessId and then moves after the game id, and the checksum uses that same order.
        ServiceCall.post(ILudoService.moveChessUrl, "loginKey", getLoginKey(), "gameId", gameId, "chessId", chessId, "moves", moves)
                .execute(new ServiceCall.Reply<Integer>(callback) {
                });
    }

    /** type: 5 the player whose turn it was left, 6 the player himself quits. */
    public void noticeWhoQuit(long ssId, int type, long gameId, ResultCallback<Integer> callback) {
        // ssId names the player concerned, type follows the codes above, and the game id goes last
        // in both the fields and the checksum.
        ServiceCall.post(ILudoService.noticeQuitUrl, "loginKey", getLoginKey(), "ssId", ssId, "type", type, "gameId", gameId)
                .execute(new ServiceCall.Reply<Integer>(callback) {
                });
    }

    public void endTheRound(long ssId, long gameId, ResultCallback<Integer> callback) {
        ServiceCall.post(ILudoService.endRoundUrl, "loginKey", getLoginKey(), "ssId", ssId, "gameId", gameId)
                .execute(new ServiceCall.Reply<Integer>(callback) {
                });
    }

    /** The id of the game running in the room, if any. */
    public void getRoomGameInfo(long crId, ResultCallback<Integer> callback) {
        // The room is given by its long crId, not by a game id.
        ServiceCall.post(ILudoService.roomGameInfoUrl, "loginKey", getLoginKey(), "crId", crId)
                .execute(new ServiceCall.Reply<Integer>(callback) {
                });
    }

    public void getRoomGameInfoVersion(long gameId, ResultCallback<String> callback) {
        // Delivers a String, unlike the Integer of the other room call.
        ServiceCall.post(ILudoService.roomGameInfoVersionUrl, "loginKey", getLoginKey(), "gameId", gameId)
                .execute(new ServiceCall.Reply<String>(callback) {
                });
    }

    public void getGameRank(long gameId, ResultCallback<List<ILudoService.RankInfo>> callback) {
        // Posts the same fields as gameCall but is typed to a list of ILudoService.RankInfo, so it
        // cannot use that Integer-only helper.
        ServiceCall.post(ILudoService.gameRankUrl, "loginKey", getLoginKey(), "gameId", gameId)
                .execute(new ServiceCall.Reply<List<ILudoService.RankInfo>>(callback) {
                });
    }

    private void gameCall(String url, long gameId, ResultCallback<Integer> callback) {
        // Fits only calls that need just the login key and the game id and that answer an Integer.
        ServiceCall.post(url, "loginKey", getLoginKey(), "gameId", gameId)
                .execute(new ServiceCall.Reply<Integer>(callback) {
                });
    }
}
