package com.zalnorel.game.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.zalnorel.game.MyGame;

public class DesktopLauncher {
    public static void main(String[] args){
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new MyGame(new DesktopActionResolver()), config);
        // The window is closed; GameScreen's GameThread never ends by itself, so end the process.
        System.exit(0);
    }
}
