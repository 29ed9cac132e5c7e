// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

public class EntityMinecartRideable extends Entity {
    public double maxSpeed = 0.4;

    public EntityMinecartRideable(EntityTypes<? extends EntityMinecartRideable> type, World world) {
        super(type, world);
    }

    /** Rolls along its motion (capped at the max speed), carrying its passengers; a move into another spot is reported. */
    @Override
    public void tick() {
        super.tick();
        Vec3D mot = getMot();
        double speed = Math.sqrt(mot.x * mot.x + mot.y * mot.y + mot.z * mot.z);
        if (speed == 0) return;
        if (speed > maxSpeed) mot = mot.a(maxSpeed / speed);
        org.bukkit.Location from = getBukkitEntity().getLocation();
        move(EnumMoveType.SELF, mot);
        for (Entity passenger : passengers) passenger.setPosition(locX(), locY(), locZ());
        world.getServer().getPluginManager().callEvent(new org.bukkit.event.vehicle.VehicleMoveEvent(
                (org.bukkit.entity.Vehicle) getBukkitEntity(), from, getBukkitEntity().getLocation()));
    }
}
