/*
 * Holds the objects shared by the screens: the screen size, one SpriteBatch and ShapeRenderer, the
 * AssetManager, the preferences store and the platform ActionResolver. create queues every asset
 * GameScreen fetches plus a few others, hands control to LoadingScreen, and makes sure a stored
 * highScore key exists. Drawing goes to whichever screen is current through Game.render.
 */
package com.zalnorel.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.ArrayList;

public class MyGame extends Game {
	public LoadingScreen loadingScreen;
	public TutorialScreen tutorialScreen;
	public GameScreen gameScreen;

	public SpriteBatch batch;
	public ShapeRenderer shapeRenderer;
	public AssetManager manager;

	public ArrayList<Texture> hatTextures;

	public Preferences prefs;

	/**
	 * Screen size in pixels, set in create and on resize; GameScreen sizes its start, pause and
	 * leaderboard sprites from these only in its constructor.
	 */
	public int width;
	public int height;

	public ActionResolver resolver;

	// These are the Google Play Game Services IDs for achievements
	public static final String ACHEIVEMENT_TRUMP_ID = "ACHIEVEMENT_ID_PLACEHOLDER_1";
	public static final String ACHIEVEMENT_AMATEUR_ID = "ACHIEVEMENT_ID_PLACEHOLDER_2";
	public static final String ACHIEVEMENT_BORDER_ID = "ACHIEVEMENT_ID_PLACEHOLDER_2";
	public static final String ACHIEVEMENT_DEBATE_ID = "ACHIEVEMENT_ID_PLACEHOLDER_3";
	public static final String ACHIEVEMENT_FIRED_ID = "ACHIEVEMENT_ID_PLACEHOLDER_4";
	public static final String LEADERBOARD_ID = "LEADERBOARD_ID_PLACEHOLDER";

	/**
	 * GameScreen calls this resolver to submit scores, open the leaderboard and show
	 * interstitials.
	 */
	public MyGame(ActionResolver actionResolver){
		resolver = actionResolver;
	}

	@Override
	public void create() {
		width = Gdx.graphics.getWidth();
		height = Gdx.graphics.getHeight();
		shapeRenderer = new ShapeRenderer();
		batch = new SpriteBatch();
		manager = new AssetManager();

		// load only queues an asset; get returns it only after the manager has finished loading
		// it.
		manager.load("trump.mp3", Music.class);

		manager.load("fired.wav", Sound.class);

		manager.load("wall.png", Texture.class);

		manager.load("trump face attack.png", Texture.class);
		manager.load("clinton_head.png", Texture.class);
		manager.load("bush_head.png", Texture.class);
		manager.load("carson_head.png", Texture.class);
		manager.load("christie_head.png", Texture.class);
		manager.load("cruz_head.png", Texture.class);
		manager.load("fiorina_head.png", Texture.class);
		manager.load("paul_head.png", Texture.class);
		manager.load("sanders_head.png", Texture.class);
		manager.load("rubio_head.png", Texture.class);
		manager.load("start.png", Texture.class);
		manager.load("pause.png", Texture.class);

		manager.load("leaderboard.png", Texture.class);
		// Twelve running frames named 0.png to 11.png, matching GameScreen's runTextures.
		for(int i = 0; i < 12; i++){
			manager.load(i + ".png", Texture.class);
		}

		manager.load("font.fnt", BitmapFont.class);

		manager.load("border.png", Texture.class);
		manager.load("dodge.png", Texture.class);
		manager.load("swiperight.png", Texture.class);



		loadingScreen = new LoadingScreen(this);
		setScreen(loadingScreen);

		// Creates the stored best score at 0 on first run, so GameScreen has a value to read and
		// compare against.
		prefs = Gdx.app.getPreferences("Trump");
		if (!prefs.contains("highScore")) {
			prefs.putInteger("highScore", 0);
		}
	}

	@Override
	public void dispose() {
		// Disposing the manager also unloads every asset it loaded, so no screen may use those
		// textures, sounds or the font afterwards.
		manager.dispose();
		shapeRenderer.dispose();
		batch.dispose();
	}

	@Override
	public void render() {
		super.render();
	}

	@Override
	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}
}
