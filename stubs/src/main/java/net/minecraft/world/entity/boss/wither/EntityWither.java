// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.server.level.BossBattleServer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.EntityMonster;
import net.minecraft.world.level.World;

public class EntityWither extends EntityMonster {
    public final BossBattleServer cc = new BossBattleServer();
    private int invul;

    public EntityWither(EntityTypes<? extends EntityWither> type, World world) {
        super(type, world);
        setHealth(300.0F);
    }

    public int getInvul() { return invul; }
    public void setInvul(int invul) { this.invul = invul; }

    @Override
    protected void mobTick() {
        if (invul > 0) invul--;
    }
}
