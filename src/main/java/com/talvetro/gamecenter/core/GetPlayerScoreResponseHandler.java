/*
 * Takes the result of a player-score request and passes it to the game's score callback. A
 * successful response becomes a lite score, and a failure becomes its error message.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.bean.HighScore;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class GetPlayerScoreResponseHandler implements AuthCallback {
    private final DGC.GetPlayerScoreCallback scoreCallback;

    private DGCInternal internal;

    GetPlayerScoreResponseHandler(final DGCInternal paramDGCInternal,
            final DGC.GetPlayerScoreCallback getPlayerScoreCallback) {
        this.scoreCallback = getPlayerScoreCallback;
    }

    @Override
    public final void onSuccess(final Object response) {
        // The response is cast to HighScore before the callback null check, so any other type
        // throws ClassCastException even when no callback is set.
        HighScore highScore = (HighScore) response;

        if (scoreCallback != null) {
            scoreCallback.onScoreFetched(highScore.toLiteScore());
        }
    }

    @Override
    public final void onFail(final ResponseError error) {
        if (scoreCallback != null) {
            scoreCallback.onScoreFetchFail(error.message);
        }
    }
}
