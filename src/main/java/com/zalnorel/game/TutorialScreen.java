package com.zalnorel.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.input.GestureDetector;

/**
 * Shows the three tutorial pictures full screen, one a tap; the tap after the last starts the
 * game. GameScreen sets its own input processor, so hide leaves it alone.
 */
public class TutorialScreen extends GestureDetector.GestureAdapter implements Screen {
    private MyGame game;
    private Texture[] pages;
    private int page;

    public TutorialScreen(MyGame game){
        this.game = game;
        pages = new Texture[]{game.manager.get("dodge.png", Texture.class), game.manager.get("swiperight.png", Texture.class), game.manager.get("border.png", Texture.class)};
        Gdx.input.setInputProcessor(new GestureDetector(this));
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        page++;
        if(page == pages.length){
            game.gameScreen = new GameScreen(game);
            game.setScreen(game.gameScreen);
        }
        return true;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        game.batch.begin();
        game.batch.draw(pages[page], 0, 0, game.width, game.height);
        game.batch.end();
    }

    @Override
    public void show() {

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }
}
