/*
 * Watches inbound packets on one player's Netty channel and turns entity-use packets into left or
 * right clicks on the ArcadePlayer given at construction, passing every packet on unchanged.
 */
package ro.syrilor.arcade;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;

import net.minecraft.server.v1_12_R1.EnumHand;
import net.minecraft.server.v1_12_R1.PacketPlayInUseEntity;
import net.minecraft.server.v1_12_R1.PacketPlayInUseEntity.EnumEntityUseAction;

import org.bukkit.event.inventory.ClickType;

public final class ClickPacketHandler extends ChannelDuplexHandler {
   private ArcadePlayer arena;
   // Reads the target entity id from the packet's private field
   private static FieldAccessor useEntityIdField = new FieldAccessor(PacketPlayInUseEntity.class, "a");

   public ClickPacketHandler(ArcadePlayer arena) {
      this.arena = arena;
   }

   @Override
   public final void channelRead(ChannelHandlerContext context, Object packet) throws Exception {
      // The match is by simple class name, and the cast below relies on that name belonging to
      // this packet class.
      if(packet.getClass().getSimpleName().equals("PacketPlayInUseEntity")) {
         PacketPlayInUseEntity useEntity;
         // ATTACK becomes a left click whatever the hand, while INTERACT_AT counts as a right
         // click only with the main hand; plain INTERACT and off-hand use are ignored.
         if((useEntity = (PacketPlayInUseEntity)packet).a() == EnumEntityUseAction.ATTACK) {
            this.arena.handleClick(ClickType.LEFT, ((Integer)useEntityIdField.get(useEntity)).intValue());
         } else if(useEntity.b() == EnumHand.MAIN_HAND && useEntity.a() == EnumEntityUseAction.INTERACT_AT) {
            this.arena.handleClick(ClickType.RIGHT, ((Integer)useEntityIdField.get(useEntity)).intValue());
         }
      }

      // Forwarding happens for every packet, so the server still handles it after handleClick
      // returns.
      super.channelRead(context, packet);
   }
}
