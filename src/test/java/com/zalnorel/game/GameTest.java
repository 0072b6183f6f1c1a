/*
 * Launches one MyGame for the whole class on a headless application with a mocked GL. It drives
 * the game from the test thread by posting actions to the render thread and polling GameScreen's
 * private fields by reflection. The ordered first test runs before the unordered ones and walks
 * through loading and the tutorial to create gameScreen, which every helper reads. Each later test
 * begins by waiting for a paused game over and tapping start, so the tests share one game and its
 * mocked resolver.
 */
package com.zalnorel.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.mockito.ArgumentCaptor;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

/**
 * Runs the real MyGame on the headless backend with a mocked GL and drives it as a player does.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GameTest {
    static MyGame game;
    static ActionResolver resolver = mock(ActionResolver.class);
    static String prefsDirectory;

    @BeforeAll
    static void launch() throws Exception {
        // Shader and program status queries write 1 for compile and link status, so shaders appear
        // to build. Every other int-returning GL call returns 1 instead of Mockito's default 0.
        Gdx.gl = Gdx.gl20 = mock(GL20.class, withSettings().stubOnly().defaultAnswer(call -> {
            String name = call.getMethod().getName();
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int param = call.getArgument(1);
                ((IntBuffer) call.getArgument(2)).put(0, param == GL20.GL_COMPILE_STATUS || param == GL20.GL_LINK_STATUS ? 1 : 0);
            }
            return call.getMethod().getReturnType() == int.class ? 1 : RETURNS_DEFAULTS.answer(call);
        }));
        // Preferences are external files, relative to the user's home.
        prefsDirectory = Paths.get(System.getProperty("user.home")).relativize(Files.createTempDirectory("prefs")) + "/";
        // A fresh temp directory per run keeps a high score stored by an earlier run from leaking
        // in.
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = prefsDirectory;
        game = new MyGame(resolver);
        // The headless application runs create and then repeated frames on its own loop thread.
        new HeadlessApplication(game, config);
        // The headless input drops its processor; this one keeps what the screens set.
        Input input = mock(Input.class, withSettings().stubOnly());
        // A one-element array lets both lambdas store and read the same processor.
        InputProcessor[] processor = new InputProcessor[1];
        doAnswer(call -> processor[0] = call.getArgument(0)).when(input).setInputProcessor(any());
        when(input.getInputProcessor()).thenAnswer(call -> processor[0]);
        onRenderThread(() -> {
            Gdx.input = input;
            // As the desktop backend does right after create.
            game.resize(1280, 720);
        });
    }

    @BeforeEach
    void forgetCalls() {
        // Resolver calls from earlier tests, or made by the game between tests, would otherwise
        // satisfy the verifies.
        clearInvocations(resolver);
    }

    @Test
    @Order(1)
    void startUpLoadsThenWalksTheTutorialIntoTheGame() throws Exception {
        // Loading finishes on its own over frames. Three taps at the screen centre then page
        // through the tutorial, with gameScreen still null before each tap.
        waitFor(() -> game.getScreen() == game.tutorialScreen);
        for (int i = 0; i < 3; i++) {
            assertNull(game.gameScreen);
            tap(640, 360);
        }
        assertSame(game.gameScreen, game.getScreen());
    }

    @Test
    void aRunEndsWhenTheFirstEnemyReachesTheRunnerAndKeepsTheBest() throws Exception {
        // A zero best makes the first run's score a new high score that is submitted.
        game.prefs.putInteger("highScore", 0);
        start();
        // The run plays out unattended; the interstitial marks its end, with up to 30 s allowed.
        verify(resolver, timeout(30000)).showInterstital();
        ArgumentCaptor<Integer> submitted = ArgumentCaptor.forClass(Integer.class);
        verify(resolver).submitScoreGPGS(submitted.capture());
        int best = submitted.getValue();
        assertTrue(best > 0);
        assertEquals(best, storedHighScore());

        clearInvocations(resolver);
        start();
        // A wall at x 100 in lane(1) is meant to end the second run before it can beat the first.
        // So nothing is submitted and the stored best stays.
        onRenderThread(() -> entities().add(wallAt(100)));
        verify(resolver, timeout(30000)).showInterstital();
        verify(resolver, never()).submitScoreGPGS(anyInt());
        assertEquals(best, storedHighScore());
    }

    @Test
    void pauseFreezesTheRunUntilTappedAgain() throws Exception {
        start();
        waitFor(() -> score() > 20);
        tap("pauseButton");
        int paused = score();
        Thread.sleep(500);
        // One more increment is allowed for a tick already under way when the tap landed; beyond
        // that the score must hold for half a second.
        assertTrue(score() <= paused + 1);
        assertFalse((boolean) field("gameOver"));
        tap("pauseButton");
        waitForGameOver();
        assertTrue(score() > paused + 1);
    }

    @Test
    void leaderboardOpensOnlyWhilePaused() throws Exception {
        start();
        // A tap during the run must not open the board; the same tap after a paused game over
        // must.
        tap("leaderboard");
        verify(resolver, never()).getLeaderboardGPGS();
        waitForGameOver();
        tap("leaderboard");
        verify(resolver).getLeaderboardGPGS();
    }

    @Test
    void swipesChangeLaneWithinTheThreeLanes() throws Exception {
        start();
        // A negative vertical velocity moves up a lane. A second swipe up at the top stays at
        // lane(0), so the next swipe down lands on lane(1).
        assertEquals(lane(0), swipe(0, -1000));
        swipe(0, -1000);
        assertEquals(lane(1), swipe(0, 1000));
        assertEquals(lane(2), swipe(0, 1000));
        swipe(0, 1000);
        assertEquals(lane(1), swipe(0, -1000));
        waitForGameOver();
    }

    @Test
    void aDashRemovesAnEnemyForAHundredButNotAWall() throws Exception {
        start();
        Entity head = entities().get(0);
        Entity ninja = (Entity) field("ninja");
        // Waits until the first listed entity is less than 150 px ahead of the runner's right
        // edge, then dashes right.
        waitFor(() -> head.getX() - ninja.getX() - ninja.getWidth() < 150);
        int before = score();
        swipe(1000, 0);
        assertFalse(entities().contains(head));
        // The kill adds at least 100, and more if the regular score also ticked meanwhile.
        assertTrue(score() - before >= 100);
        assertFalse((boolean) field("gameOver"));

        Entity wall = wallAt(0);
        // Placing the wall 50 px ahead and dashing in the same render-thread task leaves no frame
        // in between to move either one.
        onRenderThread(() -> {
            wall.setX(ninja.getX() + ninja.getWidth() + 50);
            entities().add(wall);
            game.gameScreen.fling(1000, 0, 0);
        });
        waitForGameOver();
        assertTrue(entities().contains(wall));
    }

    @Test
    void theCollisionPolygonFollowsTheSprite() {
        // Collision is checked apart from the running game, using a 100x10 bar at the origin.
        Texture texture = game.manager.get("wall.png", Texture.class);
        Entity bar = new Entity(texture);
        bar.setSize(100, 10);
        bar.setPosition(0, 0);
        Entity box = new Entity(texture);
        box.setSize(10, 10);
        box.setPosition(45, 30);
        // The box spans y 30 to 40, above the bar's 0 to 10. Moved to y 5, it spans 5 to 15 and
        // overlaps.
        assertFalse(bar.isColliding(box));
        box.setY(5);
        assertTrue(bar.isColliding(box));
        box.setX(200);
        assertFalse(bar.isColliding(box));
        box.setPosition(45, 30);
        // Grown to 40 high, the bar reaches the box at y 30, so size changes also reach the
        // polygon.
        bar.setSize(100, 40);
        assertTrue(bar.isColliding(box));
        bar.setSize(100, 10);
        bar.setRotation(90);
        // Rotated a quarter turn, the bar must still touch the box, so the polygon turns with the
        // sprite.
        assertTrue(bar.isColliding(box));
    }

    static void start() throws Exception {
        // Waiting first makes start tappable, whatever state the previous test left.
        waitForGameOver();
        tap("start");
    }

    static void tap(String button) throws Exception {
        Sprite b = (Sprite) field(button);
        // Sprite y grows up from the bottom while touch y grows down from the top. So a button at
        // y 20, 40 high, on a 720-high screen is tapped at y 680.
        tap(b.getX() + b.getWidth() / 2, game.height - b.getY() - b.getHeight() / 2);
    }

    /** A touch down and up through whatever input processor the screens have set. */
    static void tap(float x, float y) throws Exception {
        onRenderThread(() -> {
            Gdx.input.getInputProcessor().touchDown((int) x, (int) y, 0, 0);
            Gdx.input.getInputProcessor().touchUp((int) x, (int) y, 0, 0);
        });
    }

    /** Swipes, then waits for the lane change or dash to end, and gives the runner's y. */
    static float swipe(float velocityX, float velocityY) throws Exception {
        onRenderThread(() -> game.gameScreen.fling(velocityX, velocityY, 0));
        // Polls until the move clears doingAction, so the returned y is the settled one.
        waitFor(() -> !(boolean) field("doingAction"));
        return ((Entity) field("ninja")).getY();
    }

    static float lane(int floor) {
        // At 720 high, floors 0, 1 and 2 give y 540, 306 and 72.
        return game.height - (game.height / 4 + game.height * 13 / 40 * floor);
    }

    static Entity wallAt(float x) {
        Entity wall = new Entity(game.manager.get("wall.png", Texture.class), false);
        // Sized from the screen height, twice as tall as it is wide.
        wall.setSize(game.height * 13 / 100, game.height * 13 / 50);
        wall.setPosition(x, lane(1));
        return wall;
    }

    static int storedHighScore() {
        // A new Preferences object reads the file from disk, so only a flushed score is seen.
        return new HeadlessPreferences("Trump", prefsDirectory).getInteger("highScore");
    }

    @SuppressWarnings("unchecked")
    static List<Entity> entities() {
        return (List<Entity>) field("entities");
    }

    static int score() {
        return (int) field("score");
    }

    static void waitForGameOver() throws Exception {
        // Both flags are required, since the start and leaderboard taps are tested in that state.
        waitFor(() -> (boolean) field("gameOver") && (boolean) field("pause"));
    }

    /**
     * Reads the named private field of the current gameScreen; a missing name fails the test.
     */
    static Object field(String name) {
        try {
            Field f = GameScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(game.gameScreen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void onRenderThread(Runnable action) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // Runs between frames on the game loop and blocks the test thread until it is done. If the
        // action throws, the latch never opens and the assertion fails after 30 s.
        Gdx.app.postRunnable(() -> {
            action.run();
            done.countDown();
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls every 5 ms and fails after 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(5);
        }
    }
}
