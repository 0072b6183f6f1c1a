/*
 * Declares the platform hooks the game calls for sign-in, scores, achievements, leaderboards and
 * interstitial ads.
 */
package com.zalnorel.game;

public interface ActionResolver {
    public boolean getSignedInGPGS();
    public void loginGPGS();
    public void submitScoreGPGS(int score);
    public void unlockAchievementGPGS(String achievementId);
    public void getLeaderboardGPGS();
    public void getAchievementsGPGS();

    // Ad
    public void showInterstital();

}
