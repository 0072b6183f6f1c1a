/*
 * A sprite that carries a rectangular Polygon kept in step with its position, size and rotation,
 * so two entities can be tested for overlap with Intersector. setSize creates the polygon, so it
 * must be called before any of the position or rotation setters, which write to it. The enemy flag
 * tells GameScreen's update loop whether a dash can destroy the entity.
 */
package com.zalnorel.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;

public class Entity extends Sprite{
    private Polygon polygon;
    private boolean isEnemy;

    /**
     * Defaults to an enemy.
     */
    public Entity(Texture texture){
        this(texture, true);
    }

    public Entity(Texture texture, boolean isEnemy){
        super(texture);
        this.isEnemy = isEnemy;
    }

    public void setPosition(float x, float y){
        super.setPosition(x, y);
        polygon.setPosition(x, y);
    }

    /**
     * Vertices run from (0,0) to (x,y) in local space, and both origins are set to the centre so
     * rotation turns the sprite and its hitbox about the same point.
     */
    public void setSize(float x, float y){
        super.setSize(x, y);
        super.setOrigin(x / 2, y / 2);
        if(polygon == null){
            polygon = new Polygon(new float[]{0, 0, x, 0, x, y, 0, y});
            polygon.setOrigin(getWidth() / 2, getHeight() / 2);
        }else{
            polygon.setVertices(new float[]{0, 0, x, 0, x, y, 0, y});
            polygon.setOrigin(getWidth() / 2, getHeight() / 2);
        }
    }

    public void setY(float y){
        super.setY(y);
        polygon.setPosition(polygon.getX(), y);
    }

    public void setX(float x){
        super.setX(x);
        polygon.setPosition(x, polygon.getY());
    }

    public void setRotation(float degrees){
        super.setRotation(degrees);
        polygon.setRotation(degrees);
    }

    public Polygon getPolygon(){
        return polygon;
    }

    public boolean isColliding(Entity otherEntity){
        return Intersector.overlapConvexPolygons(polygon, otherEntity.getPolygon());
    }

    public boolean isEnemy(){
        return isEnemy;
    }

    public void draw(SpriteBatch batch){
        super.draw(batch);
    }
}
