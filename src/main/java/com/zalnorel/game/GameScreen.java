/*
 * Runs the three-lane runner: render draws on the render thread while a separate GameThread
 * advances spawning, collisions, dashing and lane changes about every 10 ms. Touch gestures only
 * set flags and counters (pause, gameOver, ninjaFloor, swipeUp, swipeDown, dashCounter) that
 * GameThread consumes, and GameThread in turn writes the score, positions and game-over state that
 * render displays. Structural changes made by GameThread and the draw loop over the entity list
 * share one lock. resetGameState returns everything to the paused start state, and a tap on the
 * start sprite leaves it by clearing pause and gameOver.
 */
package com.zalnorel.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class GameScreen implements Screen, GestureDetector.GestureListener{
    private MyGame game;
    /**
     * Read on every GameThread loop and flipped by taps and collisions from other threads, hence
     * volatile; while true the update step does no work and the run animation stops.
     */
    private volatile boolean pause;
    /**
     * True from a reset or a fatal collision until the next start tap; together with pause it
     * picks which overlay render draws and which button a tap accepts.
     */
    private boolean gameOver;

    private Texture ninjaTexture;
    private Texture startTexture;
    private Texture pauseTexture;
    private Texture[] runTextures;
    private Texture wallTexture;
    private ArrayList<Texture> entityTextures;
    private Entity ninja;
    private ArrayList<Entity> entities;

    /**
     * Index into runTextures, 0 to 11, advanced by render once per unpaused frame.
     */
    private int textureCounter;
    /**
     * Remaining dash steps: a right fling sets it to 16 and GameThread counts it down; while above
     * zero the ninja shows the attack texture and destroys the enemies it touches.
     */
    private int dashCounter = 0;
    /**
     * Target lane, 0 for the top lane to 2 for the bottom; lane f sits at y = height*3/4 -
     * height*13/40*f, so on a 720-pixel-high screen the lanes are at 540, 306 and 72.
     */
    private int ninjaFloor;
    /**
     * swipeDown and swipeUp mark a lane change in progress; GameThread applies accelerating motion
     * until the ninja passes its new lane, then clears them.
     */
    private boolean swipeDown;
    private boolean swipeUp;
    /**
     * Blocks a new fling until the current lane change or dash finishes; set by fling on the input
     * thread and cleared by GameThread.
     */
    private volatile boolean doingAction;

    private Music music;
    private Sound fired;

    private int score;
    private int highScore;
    private BitmapFont font;
    private Sprite start;
    private Sprite pauseButton;
    private Sprite leaderboard;

    /**
     * Every asset is fetched from the shared AssetManager, so all of them must have finished
     * loading before this runs. Sizes are fractions of screen height; at height 720 the ninja is
     * about 127 by 187 pixels.
     */
    public GameScreen(MyGame game){
        this.game = game;
        music = game.manager.get("trump.mp3", Music.class);
        fired = game.manager.get("fired.wav", Sound.class);
        ninjaTexture = game.manager.get("trump face attack.png", Texture.class);
        startTexture = game.manager.get("start.png", Texture.class);
        pauseTexture = game.manager.get("pause.png", Texture.class);
        runTextures = new Texture[12];
        for(int i = 0; i < runTextures.length; i++){
            runTextures[i] = game.manager.get(i + ".png", Texture.class);
        }
        wallTexture = game.manager.get("wall.png", Texture.class);
        entityTextures  = new ArrayList<Texture>();
        Texture hillaryTexture = game.manager.get("clinton_head.png", Texture.class);
        Texture bushTexture = game.manager.get("bush_head.png", Texture.class);
        Texture carsonTexture = game.manager.get("carson_head.png", Texture.class);
        Texture christieTexture = game.manager.get("christie_head.png", Texture.class);
        Texture cruzTexture = game.manager.get("cruz_head.png", Texture.class);
        Texture fiorinaTexture = game.manager.get("fiorina_head.png", Texture.class);
        Texture paulTexture = game.manager.get("paul_head.png", Texture.class);
        Texture sandersTexture = game.manager.get("sanders_head.png", Texture.class);
        Texture rubioTexture = game.manager.get("rubio_head.png", Texture.class);
        entityTextures.add(hillaryTexture);
        entityTextures.add(bushTexture);
        entityTextures.add(carsonTexture);
        entityTextures.add(christieTexture);
        entityTextures.add(cruzTexture);
        entityTextures.add(fiorinaTexture);
        entityTextures.add(paulTexture);
        entityTextures.add(sandersTexture);
        entityTextures.add(rubioTexture);
        ninja = new Entity(ninjaTexture);
        ninja.setSize(game.height * .1768f, game.height * 13 / 50);
        entities = new ArrayList<Entity>();
        start = new Sprite(startTexture);
        // Half the screen wide and a quarter high, placed at x = width/4 and y = 0.375*height, so
        // the start sprite is centred on the screen.
        start.setSize(game.width / 2, game.height / 4);
        start.setPosition(game.width / 4, game.height * .375f);
        font = game.manager.get("font.fnt", BitmapFont.class);
        // Scales the glyphs with screen height; at height 720 the scale is 720*0.09/64, about
        // 1.01.
        font.getData().setScale(game.height * 0.09f / 64);

        highScore = game.prefs.getInteger("highScore");
        pauseButton = new Sprite(pauseTexture);
        pauseButton.setSize(game.height * 0.125f, game.height * 0.125f);
        // The pause button sits in the top-right corner and the leaderboard button in the
        // top-left, each inset by 20 pixels.
        pauseButton.setPosition(game.width - pauseButton.getWidth() - 20, game.height - pauseButton.getHeight() - 20);

        leaderboard = new Sprite(game.manager.get("leaderboard.png", Texture.class));
        leaderboard.setSize(game.height * 0.125f, game.height * 0.125f);
        leaderboard.setPosition(20, game.height - leaderboard.getHeight() - 20);

        // Leaves the game in its paused game-over state, so the start sprite shows until it is
        // tapped.
        resetGameState();
        pause = true;

        music.setLooping(true);
        music.play();

        // Makes this screen the input processor, so gestures reach tap and fling.
        GestureDetector gd = new GestureDetector(this);
        Gdx.input.setInputProcessor(gd);

        // The update loop starts at once but does nothing until a start tap clears pause.
        new Thread(new GameThread()).start();
    }

    /**
     * Called from the constructor and from a start tap. It puts the ninja back at x 0 in the
     * middle lane at its running size and leaves a single enemy at the right edge of the middle
     * lane.
     */
    public void resetGameState(){
        pause = true;
        gameOver = true;
        ninjaFloor = 1;
        score = 0;

        ninja.setPosition(0, game.height * 3 / 4 - game.height * 13 / 40);
        ninja.setRotation(0);
        ninja.setSize(game.height * .1768f, game.height * 13 / 50);
        while(entities.size() > 0)
            entities.remove(0);
        // Random index from 0 to size-1; Math.random stays below 1, so the floor never reaches
        // size.
        Entity box = new Entity(entityTextures.get((int) Math.floor(Math.random() * entityTextures.size())));
        box.setSize(game.height * 13 / 50, game.height * 13 / 50);
        entities.add(box);

        entities.get(0).setPosition(game.width, game.height * 3 / 4 - game.height * 13 / 40);
        entities.get(0).setTexture(entityTextures.get((int) Math.floor(Math.random() * entityTextures.size())));

        ninja.setTexture(ninjaTexture);

        textureCounter = 0;
        dashCounter = 0;

        swipeDown = false;
        swipeUp = false;
        doingAction = false;
    }

    @Override
    public void show() {

    }

    /**
     * Runs on the render thread: it draws the lanes, sprites and overlays, advances the run
     * animation, then sleeps to hold about 60 frames per second.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // A dash shows the attack face; otherwise the current running frame is shown.
        if(dashCounter > 0){
            ninja.setTexture(ninjaTexture);
        }else{
            ninja.setTexture(runTextures[textureCounter]);
        }
        game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        game.shapeRenderer.setColor(Color.BLACK);
        for(int i = 0; i < 3; i++){
            game.shapeRenderer.rectLine(0, game.height - (game.height / 4 + game.height * 13 / 40 * i), game.width + 200, game.height - (game.height / 4 + game.height * 13 / 40 * i), 5);
        }
        game.shapeRenderer.end();
        game.batch.begin();
        ninja.draw(game.batch);
        // GameThread adds and removes entities under the same lock.
        synchronized (entities) {
            for(int i = 0; i < entities.size(); i++){
                entities.get(i).draw(game.batch);
            }
        }
        font.setColor(Color.BLACK);
        // The start sprite shows before the first game and after a game over; the pause text shows
        // only for a pause in mid-game.
        if (pause && gameOver) {
            start.draw(game.batch);
        } else if (pause && !gameOver) {
            font.draw(game.batch, "*PAUSED*", game.width * 0.4f, game.height / 2 + game.height * 4.32f / 64);
        }

        font.draw(game.batch, "Highscore: " + highScore, 0, game.height * 4.32f / 64);
        font.draw(game.batch, "Score: " + score, game.width / 2, game.height * 4.32f / 64);
        pauseButton.draw(game.batch);
        // The leaderboard button is drawn only while paused, the same condition tap checks before
        // opening it.
        if(pause)
            leaderboard.draw(game.batch);
        game.batch.end();


        // The run animation advances once per rendered frame, so its 12 frames cycle every 12
        // frames, about 0.2 s at 60 fps.
        if (!pause)
            textureCounter++;
        if (textureCounter > runTextures.length - 1)
            textureCounter = 0;

        // delta is the last frame's duration: if it was 10 ms this sleeps about 6 ms, and nothing
        // is slept once a frame takes 1/60 s or more.
        float sleepTime = 0.016666668f - delta;// magic number to achieve desired frame time
        if (1000 * sleepTime > 0) {
            try {
                Thread.sleep((long) (sleepTime * 1000));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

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

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    /**
     * Touch y grows downward while sprite y grows upward, so each button test maps the sprite's
     * bottom and top to height minus its top and height minus its bottom; at height 720 the start
     * sprite (y 270, height 180) accepts touch y from 270 to 450.
     */
    @Override
    public boolean tap(float x, float y, int count, int button) {
        if (pause && gameOver && x >= start.getX() && x <= start.getX() + start.getWidth() && y >= game.height - (start.getY() + start.getHeight()) && y <= game.height - start.getY()) {
            // The reset sets pause and gameOver back to true, so both are cleared after it to
            // begin the run.
            resetGameState();
            pause = false;
            gameOver = false;
        }
        else if (!gameOver && x >= pauseButton.getX() && x <= pauseButton.getX() + pauseButton.getWidth() && y >= game.height - (pauseButton.getY() + pauseButton.getHeight()) && y <= game.height - pauseButton.getY())
        {
            // The pause button toggles only during a game, not on the game-over screen.
            pause = !pause;

        }
        // Checked apart from the branches above, so it sees pause as they left it.
        if (pause && x >= leaderboard.getX() && x <= leaderboard.getX() + leaderboard.getWidth() && y >= game.height - (leaderboard.getY() + leaderboard.getHeight()) && y <= game.height - leaderboard.getY())
        {
            game.resolver.getLeaderboardGPGS();

        }
        // Every tap is reported as handled.
        return true;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    /**
     * Fling velocities use screen coordinates, so a negative velocityY is an upward swipe and
     * moves the ninja to a lower-numbered, higher lane; lanes stop at 0 and 2, and a swipe past
     * them is ignored. A rightward fling starts a 16-step dash if none is running, and a leftward
     * one does nothing. Each accepted action sets doingAction, so no further fling is taken until
     * GameThread finishes it.
     */
    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        if(!pause && !doingAction){
            // The larger velocity component decides between a lane change and a dash.
            if(Math.abs(velocityY) > Math.abs(velocityX)){
                if(velocityY < 0){
                    if(ninjaFloor > 0){
                        ninjaFloor--;
                        doingAction = true;
                        swipeUp = true;
                    }
                }else{
                    if(ninjaFloor < 2){
                        ninjaFloor++;
                        doingAction = true;
                        swipeDown = true;
                    }
                }
            }else{
                if(velocityX > 0) {
                    if(dashCounter == 0){
                        dashCounter = 16;
                        doingAction = true;
                    }

                }
            }
        }
        return true;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {

    }

    /**
     * Update loop on its own thread, one step about every 10 ms while unpaused; it handles
     * spawning, scrolling, collisions, the dash and lane-change motion, and the stored high score.
     */
    private class GameThread implements Runnable {


        volatile boolean running = true;
        /**
         * Vertical speed in pixels per step during a lane change, reset to 0 on landing and on
         * game over.
         */
        int ninjaYVelocity;

        GameThread(){
            ninjaYVelocity = 0;
        }

        @Override
        public void run() {
            while (running) {
                if (!pause) {
                    long startTime = System.currentTimeMillis();
                    //physics things idk
                    score += 1;
                    //create enemies
                    if (entities.size() < 4 && score > 0 && ((int) (Math.random() * 101)) < 50) {
                        // Reached only when fewer than 4 entities exist and the roll
                        // (int)(Math.random()*101), which spans 0 to 100, is below 50, so 50 of
                        // 101 values pass; then a random lane 0 to 2 is chosen.
                        int floor = (int) (Math.random() * 3);
                        boolean clear = true;
                        int wallCounter = 0;
                        // The lane counts as blocked if any entity on it is still within its own
                        // width plus 50 pixels of the right edge, e.g. x above 1043 for a 187-wide
                        // head on a 1280-wide screen; non-enemies are counted as walls along the
                        // way.
                        for (int i = 0; i < entities.size(); i++) {
                            Entity e = entities.get(i);
                            if(!e.isEnemy())
                                wallCounter++;
                            if (e.getX() > game.width - e.getWidth() - 50 && e.getY() == game.height * 3 / 4 - game.height * 13 / 40 * floor)
                                clear = false;
                        }
                        if (clear) {
                            // A wall is chosen one time in three, but only while fewer than 2
                            // walls exist; otherwise a random enemy head spawns. Both enter at x =
                            // width, just past the right edge.
                            int a = (int) (Math.random() * 3);
                            if (a == 0 && wallCounter < 2){
                                Entity e = new Entity(wallTexture, false);
                                // Walls are as tall as a head but half as wide, height*13/100.
                                e.setSize(game.height * 13 / 100, game.height * 13 / 50);
                                e.setPosition(game.width,  game.height * 3 / 4 - game.height * 13 / 40 * floor);
                                synchronized (entities) {
                                    entities.add(e);
                                }
                            }else {
                                Entity e = new Entity(entityTextures.get((int) Math.floor(Math.random() * entityTextures.size())));
                                e.setSize(game.height * 13 / 50, game.height * 13 / 50);
                                e.setPosition(game.width, game.height * 3 / 4 - game.height * 13 / 40 * floor);
                                synchronized (entities) {
                                    entities.add(e);
                                }
                            }
                        }
                    }
                    //did you hit me?
                    for (int i = 0; i < entities.size(); ) {
                        // i advances only when the entity stays, so a removal does not skip the
                        // next element.
                        if (ninja.isColliding(entities.get(i))) {
                            // Only a dash kills, and only enemies: touching a wall, or any entity
                            // outside a dash, ends the game.
                            if (dashCounter != 0 && entities.get(i).isEnemy()) {
                                fired.play();
                                // Each dash kill adds 100 points on top of the one point per step.
                                score += 100;
                                synchronized (entities) {
                                    entities.remove(i);
                                }
                                continue;
                            } else {
                                gameOver = true;
                                // Re-reads the stored best so the comparison is against the saved
                                // value; only a new record is saved, flushed and submitted.
                                highScore = game.prefs.getInteger("highScore");
                                if (score > highScore) {
                                    game.prefs.putInteger("highScore", score);
                                    game.prefs.flush();
                                    highScore = score;
                                    game.resolver.submitScoreGPGS(highScore);
                                }
                                pause = true;
                                // Setting i to the size ends the collision loop for this step.
                                i = entities.size();
                                ninjaYVelocity = 0;
                                game.resolver.showInterstital();
                            }
                        }else{
                            // Removed once fully past the left edge, that is with x below minus
                            // its width.
                            if(entities.get(i).getX() < -entities.get(i).getWidth()){
                                synchronized (entities) {
                                    entities.remove(i);
                                }
                            }else{
                                // Scroll speed is height/100 pixels per step times log(score/1000)
                                // held between 1 and 2, with score/1000 in integer division. At
                                // height 720 it stays 7 px until score 3000 (log 3 is about 1.10,
                                // giving about 7.7 px) and reaches 14 px at score 8000, as log 7
                                // is about 1.95. A score under 1000 gives log 0, negative
                                // infinity, which the max raises to 1.
                                entities.get(i).setX(entities.get(i).getX() - ((game.height / 100) * (float)Math.min(Math.max(1, Math.log(score / 1000)), 2)));
                                i++;
                            }
                        }
                    }
                    //did i go dashing?
                    if (dashCounter > 0) {
                        // During a dash the hitbox widens to a square and moves right by width/120
                        // per step; at width 1280 that is 10 px a step, 160 px over the 16 steps.
                        ninja.setSize(game.height * 13 / 50, game.height * 13 / 50);
                        ninja.setX(ninja.getX() + game.width / 120);
                        dashCounter--;
                        if (dashCounter <= 0) {
                            dashCounter = 0;
                            doingAction = false;
                        }
                    } else {
                        // Back at running size, the ninja drifts left by width/325 per step (3 px
                        // at width 1280) until it reaches x 0, where it is clamped.
                        ninja.setSize(game.height * .1768f, game.height * 13 / 50);
                        if (ninja.getX() > 0) {
                            ninja.setX(ninja.getX() - game.width / 325);
                            if (ninja.getX() < 0)
                                ninja.setX(0);
                        }
                    }
                    //oops, i simulated gravity with my ninja skills
                    if (swipeDown) {
                        // Velocity grows by height*13/40/40 each step (5 px at height 720, by
                        // integer division), so the ninja accelerates; at that rate the 234-pixel
                        // lane gap is crossed after 10 steps, about 100 ms, since 5*(1+2+...+10) =
                        // 275.
                        ninjaYVelocity += (-game.height * 13 / 40 / 40);
                        ninja.setY(ninja.getY() + ninjaYVelocity);
                        // Once it passes the target lane's y, it is snapped onto that lane and the
                        // action ends, which lets fling accept the next gesture.
                        if (ninja.getY() < game.height - (game.height / 4 + game.height * 13 / 40 * ninjaFloor)) {
                            ninja.setY(game.height - (game.height / 4 + game.height * 13 / 40 * ninjaFloor));
                            swipeDown = false;
                            doingAction = false;
                            ninjaYVelocity = 0;
                        }
                    } else if (swipeUp) {
                        // Mirror of the downward case: positive velocity moves the ninja up until
                        // it passes the higher lane.
                        ninjaYVelocity += (game.height * 13 / 40 / 40);
                        ninja.setY(ninja.getY() + ninjaYVelocity);
                        if (ninja.getY() > game.height - (game.height / 4 + game.height * 13 / 40 * ninjaFloor)) {
                            ninja.setY(game.height - (game.height / 4 + game.height * 13 / 40 * ninjaFloor));
                            swipeUp = false;
                            doingAction = false;
                            ninjaYVelocity = 0;
                        }
                    }
                    long sleepTime = 10 - (System.currentTimeMillis() - startTime);
                    // keep each update step at about 10 ms by sleeping off the extra time
                    if (sleepTime > 0) {
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
    }
}
