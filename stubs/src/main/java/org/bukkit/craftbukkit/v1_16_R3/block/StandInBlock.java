// Stand-in for a CraftBukkit 1.16 R3 block (no registry serves it): a position whose type lives in the world's chunks.
package org.bukkit.craftbukkit.v1_16_R3.block;

import net.minecraft.server.v1_16_R3.BlockPosition;
import net.minecraft.server.v1_16_R3.ChatComponentText;
import net.minecraft.server.v1_16_R3.IBlockData;
import net.minecraft.server.v1_16_R3.TileEntity;
import net.minecraft.server.v1_16_R3.TileEntitySign;
import net.minecraft.server.v1_16_R3.WorldServer;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_16_R3.block.data.CraftBlockData;
import org.bukkit.craftbukkit.v1_16_R3.util.CraftMagicNumbers;

public class StandInBlock extends CraftBlock {
    public StandInBlock(CraftWorld world, BlockPosition position) {
        super(world, position);
    }

    private WorldServer world() { return getCraftWorld().getHandle(); }

    public int getX() { return getPosition().getX(); }

    public int getY() { return getPosition().getY(); }

    public int getZ() { return getPosition().getZ(); }

    public World getWorld() { return getCraftWorld(); }

    public Chunk getChunk() { return getCraftWorld().getChunkAt(getX() >> 4, getZ() >> 4); }

    public Location getLocation() { return new Location(getWorld(), getX(), getY(), getZ()); }

    public Material getType() { return CraftMagicNumbers.getMaterial(getNMS().getBlock()); }

    public void setType(Material type) { setData(CraftMagicNumbers.getBlock(type).getBlockData()); }

    void setData(IBlockData data) {
        world().getChunkAt(getX() >> 4, getZ() >> 4).setType(getPosition(), data, false);
        boolean sign = CraftMagicNumbers.getMaterial(data.getBlock()).name().contains("SIGN");
        TileEntity tile = world().getTileEntity(getPosition());
        if (sign && !(tile instanceof TileEntitySign)) {
            TileEntitySign created = new TileEntitySign();
            created.setLocation(world(), getPosition());
            world().setTileEntity(getPosition(), created);
        } else if (!sign && tile != null) {
            world().setTileEntity(getPosition(), null);
        }
    }

    public BlockData getBlockData() { return CraftBlockData.fromData(getNMS()); }

    public Block getRelative(int modX, int modY, int modZ) {
        return getCraftWorld().getBlockAt(getX() + modX, getY() + modY, getZ() + modZ);
    }

    public Block getRelative(BlockFace face) {
        switch (face) {
            case NORTH: return getRelative(0, 0, -1);
            case SOUTH: return getRelative(0, 0, 1);
            case EAST: return getRelative(1, 0, 0);
            case WEST: return getRelative(-1, 0, 0);
            case UP: return getRelative(0, 1, 0);
            // Every face other than the six listed here, including SELF and the diagonal faces,
            // falls to the block below in this stub, unlike Bukkit, which offsets by the face's
            // own modX, modY and modZ.
            default: return getRelative(0, -1, 0);
        }
    }

    /**
     * Only a sign tile entity gets its own state type here; any other block, including one with
     * another kind of tile entity, gets a plain State, unlike CraftBukkit, which returns a
     * dedicated state class per tile entity kind.
     */
    public BlockState getState() {
        TileEntity tile = world().getTileEntity(getPosition());
        return tile instanceof TileEntitySign ? new SignState(this, (TileEntitySign) tile) : new State(this);
    }

    public boolean isEmpty() { return getType() == Material.AIR; }

    public boolean isLiquid() {
        Material type = getType();
        return type != null && (type.name().equals("WATER") || type.name().equals("LAVA"));
    }

    public boolean equals(Object o) {
        return o instanceof StandInBlock && ((StandInBlock) o).getCraftWorld() == getCraftWorld()
                && ((StandInBlock) o).getPosition().equals(getPosition());
    }

    public int hashCode() { return getPosition().hashCode(); }

    public String toString() { return "StandInBlock{" + getWorld().getName() + "," + getX() + "," + getY() + "," + getZ() + "=" + getType() + "}"; }

    /** The type of a block at the time it was read; update writes it back. */
    static class State implements BlockState {
        final StandInBlock block;
        final IBlockData data;

        State(StandInBlock block) {
            this.block = block;
            this.data = block.getNMS();
        }

        public boolean update(boolean force) { return update(force, true); }

        /**
         * The applyPhysics argument is ignored in this stub, unlike CraftBukkit, which applies
         * physics when it is true. Without force, the write is refused when the block type has
         * changed since the state was read; for example, a state read from stone fails on a block
         * that is now dirt.
         */
        public boolean update(boolean force, boolean applyPhysics) {
            if (!force && block.getNMS().getBlock() != data.getBlock()) return false;
            block.setData(data);
            return true;
        }
    }

    static final class SignState extends State implements Sign {
        private final String[] lines = new String[4];

        SignState(StandInBlock block, TileEntitySign sign) {
            super(block);
            for (int i = 0; i < 4; i++) lines[i] = sign.lines[i].getText();
        }

        public void setLine(int index, String line) { lines[index] = line; }

        public boolean update(boolean force, boolean applyPhysics) {
            if (!super.update(force, applyPhysics)) return false;
            TileEntitySign sign = (TileEntitySign) block.world().getTileEntity(block.getPosition());
            for (int i = 0; i < 4; i++) sign.lines[i] = new ChatComponentText(lines[i]);
            return true;
        }
    }
}
