package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;

/** Stand-in for China Mobile's game billing SDK: its exit dialog asks whether to leave the game. */
public class GameInterface {
    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public static void exit(Activity activity, final GameExitCallback callback) {
        new AlertDialog.Builder(activity).setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> callback.onConfirmExit())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onCancelExit()).show();
    }
}
