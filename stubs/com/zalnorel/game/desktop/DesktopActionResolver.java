package com.zalnorel.game.desktop;

import com.badlogic.gdx.Gdx;
import com.zalnorel.game.ActionResolver;

/**
 * Stand-in for the platform's Google Play Games sign-in, leaderboard and achievements and its
 * interstitial ad service, which are not rebuilt here: it is never signed in and logs each call.
 */
public class DesktopActionResolver implements ActionResolver {
    private static final String TAG = "ActionResolver";

    public boolean getSignedInGPGS(){
        Gdx.app.log(TAG, "getSignedInGPGS: not signed in");
        return false;
    }

    public void loginGPGS(){
        Gdx.app.log(TAG, "loginGPGS");
    }

    public void submitScoreGPGS(int score){
        Gdx.app.log(TAG, "submitScoreGPGS " + score);
    }

    public void unlockAchievementGPGS(String achievementId){
        Gdx.app.log(TAG, "unlockAchievementGPGS " + achievementId);
    }

    public void getLeaderboardGPGS(){
        Gdx.app.log(TAG, "getLeaderboardGPGS");
    }

    public void getAchievementsGPGS(){
        Gdx.app.log(TAG, "getAchievementsGPGS");
    }

    public void showInterstital(){
        Gdx.app.log(TAG, "showInterstital");
    }
}
