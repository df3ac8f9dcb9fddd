package me.pyr.core.api.util;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;

/**
 * Collection of Entity utility functions
 */
public class EntityUtil {
    /**
     * Converts a projectile to its shooter, otherwise passes through
     *
     * @param entity any entity
     * @return a linked entity
     */
    public static Entity linkProjectile(Entity entity) {
        // A shooter that is not an entity, such as a block, or no shooter at all, leaves the
        // projectile itself.
        if (entity instanceof Projectile projectile) {
            if (projectile.getShooter() instanceof Entity shooter) {
                return shooter;
            }

            return entity;
        }

        return entity;
    }

    /**
     * Converts tnt to its source, otherwise passes through
     *
     * @param entity any entity
     * @return a linked entity
     */
    public static Entity linkTnt(Entity entity) {
        if (entity instanceof TNTPrimed tnt) {
            Entity source = tnt.getSource();
            // TNT with no recorded source is returned as is.
            return source == null ? entity : source;
        }

        return entity;
    }
}
