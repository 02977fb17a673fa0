// Host part: the short example start; loads the mod on an integrated server with a client, builds a small world and plays it as a user would.
package standin.example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import com.Polarice3.Goety.common.blocks.ModBlocks;
import com.Polarice3.Goety.common.crafting.RitualRecipe;
import com.sytalio.ritual_crafting_table.ModItems;
import com.sytalio.ritual_crafting_table.RitualCraftingTableBlockEntity;
import com.sytalio.ritual_crafting_table.RitualIdentityCardItem;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import standin.host.Host;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws Exception {
        Path world = Files.createTempDirectory("ritual-example");
        Host host = Host.start(world);
        ServerLevel level = host.overworld();
        BlockPos altar = new BlockPos(0, 64, 0);
        BlockPos table = new BlockPos(4, 64, 0);
        level.m_46597_(altar, ModBlocks.DARK_ALTAR.get().m_49966_());
        // Three pedestals stand two blocks from the altar: at +x, at -x and at +z.
        for (BlockPos pedestal : new BlockPos[] {altar.m_7918_(2, 0, 0), altar.m_7918_(-2, 0, 0), altar.m_7918_(0, 0, 2)}) {
            level.m_46597_(pedestal, ModBlocks.PEDESTAL.get().m_49966_());
        }
        level.m_46597_(table, com.sytalio.ritual_crafting_table.ModBlocks.RITUAL_CRAFTING_TABLE.get().m_49966_());

        ServerPlayer player = host.login("Alex", 0, table.m_7918_(1, 0, 0));
        // The card goes into hotbar slot 0 and is used while sneaking; slot 8 is then selected for
        // a sneaking use of the table, and slot 0 again for a plain use.
        player.m_150109_().m_6836_(0, new ItemStack(ModItems.IDENTITY_CARD.get()));
        player.m_20260_(true);
        host.useItem(player, InteractionHand.MAIN_HAND);
        player.m_150109_().f_35977_ = 8;
        host.useBlock(player, table, InteractionHand.MAIN_HAND);
        player.m_150109_().f_35977_ = 0;
        player.m_20260_(false);
        host.useBlock(player, table, InteractionHand.MAIN_HAND);
        host.tick(1);

        System.out.println("Messages to " + player.m_36316_().getName() + ":");
        for (Component message : player.messages()) {
            System.out.println("  " + message.getString());
        }
        System.out.println("Card bound to: " + RitualIdentityCardItem.getBoundPlayerName(player.m_21120_(InteractionHand.MAIN_HAND))
                + " (" + RitualIdentityCardItem.getBoundPlayerId(player.m_21120_(InteractionHand.MAIN_HAND)) + ")");
        System.out.println("Open menu (server): " + player.f_36096_.getClass().getSimpleName()
                + ", client screen: " + host.client.f_91080_.getClass().getSimpleName());
        for (Slot slot : player.f_36096_.f_38839_.subList(0, 27)) {
            System.out.println("  slot " + slot.f_40219_ + " at (" + slot.f_40220_ + ", " + slot.f_40221_ + "): " + slot.m_7993_()
                    + (slot.m_6659_() ? "" : " (hidden)"));
        }
        RitualCraftingTableBlockEntity tableEntity = (RitualCraftingTableBlockEntity) level.m_7702_(table);
        System.out.println("Table status: " + tableEntity.getStatusComponent().getString()
                + ", visible pedestals: " + tableEntity.getVisiblePedestalSlots());

        // A ritual from the table: the card into the identity slot, gold and a diamond onto two pedestals, a stick onto the altar.
        host.server.m_129894_().add(new RitualRecipe(new ResourceLocation("goety", "example_sword"), "craft", Ingredient.m_43929_(Items.f_42398_),
                List.of(Ingredient.m_43929_(Items.f_42417_), Ingredient.m_43929_(Items.f_42415_)), new ItemStack(Items.f_42388_), 3));
        player.m_150109_().m_6836_(1, new ItemStack(Items.f_42417_));
        player.m_150109_().m_6836_(2, new ItemStack(Items.f_42415_));
        player.m_150109_().m_6836_(3, new ItemStack(Items.f_42398_));
        List<String> statuses = new ArrayList<>(List.of(tableEntity.getStatusComponent().getString()));
        // Each pair is a pickup click on the source slot and then one on the target slot, moving
        // the stack from 54 to 2, 55 to 3, 56 to 4 and 57 to 0.
        for (int[] move : new int[][] {{54, 2}, {55, 3}, {56, 4}, {57, 0}}) {
            host.clickSlot(player, move[0], 0, ClickType.PICKUP);
            host.clickSlot(player, move[1], 0, ClickType.PICKUP);
        }
        // Runs 100 ticks and records a status only when it differs from the last one recorded, so
        // the printed chain shows only changes.
        for (int tick = 0; tick < 100; tick++) {
            host.tick(1);
            String status = tableEntity.getStatusComponent().getString();
            if (!status.equals(statuses.get(statuses.size() - 1))) {
                statuses.add(status);
            }
        }
        System.out.println("Ritual statuses: " + String.join(" -> ", statuses) + "; output: " + tableEntity.getInventory().getStackInSlot(13));
        Path screen = world.resolve("table-screen.png");
        ImageIO.write(host.client.renderFrame(0, 0), "png", screen.toFile());
        System.out.println("Table screen saved to " + screen);
    }
}
