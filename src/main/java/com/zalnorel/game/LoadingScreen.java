/*
 * Each frame advances the asset manager's queued loading and draws the progress, until the manager
 * reports that everything is loaded. At that point it builds the tutorial screen, stores it on the
 * game and switches to it.
 */
package com.zalnorel.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * Finishes loading what MyGame queued, one step a frame, with a progress bar, then opens the
 * tutorial.
 */
public class LoadingScreen extends ScreenAdapter {
    private MyGame game;

    public LoadingScreen(MyGame game){
        this.game = game;
    }

    @Override
    public void render(float delta) {
        // update returns true only once every queued asset is loaded; the return skips drawing a
        // frame for a screen that is no longer current.
        if(game.manager.update()){
            game.tutorialScreen = new TutorialScreen(game);
            game.setScreen(game.tutorialScreen);
            return;
        }
        Gdx.gl.glClearColor(1, 1, 1, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        game.shapeRenderer.setColor(Color.BLACK);
        // The bar starts at one eighth of the width and grows to at most three quarters of it. At
        // 1280x720 and half loaded, it runs from x 160 to 640 at y 350, 20 high.
        game.shapeRenderer.rect(game.width / 8, game.height / 2 - 10, game.width * 3 / 4 * game.manager.getProgress(), 20);
        game.shapeRenderer.end();
    }
}
