/*
 * Reads three preloaded textures from the asset manager, and keeps a page index that starts at 0
 * and is moved on by taps. The tap listener and render share that index: render draws pages[page]
 * stretched over the whole screen. The tap that makes page equal the array length builds the game
 * screen and switches to it.
 */
package com.zalnorel.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.input.GestureDetector;

/**
 * Shows the three tutorial pictures full screen, one a tap; the tap after the last starts the
 * game, whose constructor sets its own input processor.
 */
public class TutorialScreen extends ScreenAdapter {
    private MyGame game;
    private Texture[] pages;
    private int page;

    public TutorialScreen(final MyGame game){
        this.game = game;
        // Loading is finished before this screen is built, so the manager already holds these
        // files.
        pages = new Texture[]{game.manager.get("dodge.png", Texture.class), game.manager.get("swiperight.png", Texture.class), game.manager.get("border.png", Texture.class)};
        Gdx.input.setInputProcessor(new GestureDetector(new GestureDetector.GestureAdapter(){
            @Override
            public boolean tap(float x, float y, int count, int button) {
                // Three taps take page from 0 to 3, and only the third one starts the game.
                page++;
                if(page == pages.length){
                    game.gameScreen = new GameScreen(game);
                    game.setScreen(game.gameScreen);
                }
                return true;
            }
        }));
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        game.batch.begin();
        // Drawn at the full screen size whatever the picture's own proportions.
        game.batch.draw(pages[page], 0, 0, game.width, game.height);
        game.batch.end();
    }
}
