/*
 * Runs Goety dark-altar rituals without a player standing at the altar. On each tick that reaches
 * serverTick, the table links to the nearest dark altar within 32 blocks that is not claimed by
 * another table, plus the pedestals that belong to that altar. It then either follows a ritual the
 * altar is already running or starts one: the locked recipe if one is set, otherwise the first
 * ritual recipe whose activation item and pedestal items are present. Activation and ingredient
 * items stay in the altar and pedestal handlers, while the table keeps a template of the pedestal
 * items, an output slot and an identity-card slot; SidedMachineHandler maps automation onto that
 * same slot numbering. A run is tracked by a snapshot of the activation item and a start game
 * time, and once the altar slot stops matching the snapshot, its contents move into the output.
 */
package com.sytalio.ritual_crafting_table;

import com.Polarice3.Goety.common.blocks.entities.DarkAltarBlockEntity;
import com.Polarice3.Goety.common.blocks.entities.PedestalBlockEntity;
import com.Polarice3.Goety.common.crafting.ModRecipeSerializer;
import com.Polarice3.Goety.common.crafting.RitualRecipe;
import com.Polarice3.Goety.common.entities.ModEntityType;
import com.Polarice3.Goety.common.research.ResearchList;
import com.Polarice3.Goety.common.ritual.EnchantItemRitual;
import com.Polarice3.Goety.common.ritual.RitualRequirements;
import com.Polarice3.Goety.common.ritual.TeleportRitual;
import com.Polarice3.Goety.config.MainConfig;
import com.Polarice3.Goety.utils.SEHelper;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BookItem;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Also serves as the MenuProvider for RitualCraftingTableMenu. Nearly every state change ends with
 * m_6596_ followed by sync, so the menu's status, progress and template follow the server.
 */
public class RitualCraftingTableBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Half-size of the cube scanned for altars, and also for tables in the output-mirror scan; the
     * altar scan also drops positions whose m_123331_ distance exceeds this value squared (1024).
     */
    public static final int RITUAL_SEARCH_RADIUS = 32;
    /**
     * Half-size of the cube scanned around an altar for pedestals, and around each pedestal in
     * belongsToAltar for rival altars. The soul-fire scan uses its own literal radius of 8.
     */
    public static final int PEDESTAL_SEARCH_RADIUS = 8;
    /**
     * Slot numbering shared with SidedMachineHandler: 0 is the activation position, 1..12 map to
     * pedestal indices 0..11, 13 is the output and 14 the identity card. ACTIVATION_SLOT also
     * serves as the index of the one slot read from every altar and pedestal handler.
     */
    public static final int ACTIVATION_SLOT = 0;
    public static final int INGREDIENT_START = 1;
    public static final int INGREDIENT_SLOTS = 12;
    public static final int OUTPUT_START = 13;
    public static final int OUTPUT_SLOTS = 1;
    public static final int IDENTITY_SLOT = 14;
    public static final int TOTAL_SLOTS = 15;
    /**
     * Turns recipe durations and the altar's currentTime into ticks, and also sets how long a
     * cached RitualLink is reused.
     */
    private static final int TICKS_PER_SECOND = 20;
    /**
     * Minimum gap between syncs caused only by progress changes; reaching the full duration syncs
     * regardless.
     */
    private static final int PROGRESS_SYNC_INTERVAL_TICKS = 20;
    /**
     * Extra ticks after the recipe duration during which the timer keeps automation I/O locked.
     * With a 10-second recipe (200 ticks), the lock holds until elapsed reaches 240.
     */
    private static final int RITUAL_IO_UNLOCK_DELAY_TICKS = 40;
    /**
     * Restoration window that maintainProtectedSoulFire refills on every tick while an
     * apostle-summoning ritual is running on the altar.
     */
    private static final int SOUL_FIRE_RESTORE_GRACE_TICKS = 200;
    /**
     * Marks "no time recorded" in the three long time fields; runningStartGameTime is written to
     * NBT only when it differs from this value.
     */
    private static final long NO_RUNNING_START = Long.MIN_VALUE;
    /**
     * Upper age, in ticks, of a client-side output-mirror lookup before it is scanned again.
     */
    private static final int OUTPUT_MIRROR_CLIENT_CACHE_TICKS = 5;

    private static final ResourceLocation DARK_ALTAR = new ResourceLocation("goety", "dark_altar");
    private static final ResourceLocation PEDESTAL = new ResourceLocation("goety", "pedestal");
    /**
     * Block tags give a third way, after the goety path test and the explicit id sets, for a block
     * to count as an altar or pedestal.
     */
    private static final TagKey<Block> DARK_ALTARS_TAG = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("goety", "dark_altars"));
    private static final TagKey<Block> PEDESTALS_TAG = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("goety", "pedestals"));
    /**
     * Every id in this set also passes isGoetyBlockPath with base "dark_altar", so the set only
     * adds anything if that path test is narrowed.
     */
    private static final Set<ResourceLocation> GOETY_DARK_ALTARS = Set.of(
            DARK_ALTAR,
            new ResourceLocation("goety", "dark_altar_stone"),
            new ResourceLocation("goety", "dark_altar_deepslate"),
            new ResourceLocation("goety", "dark_altar_nether_brick"),
            new ResourceLocation("goety", "dark_altar_blackstone"),
            new ResourceLocation("goety", "dark_altar_end_stone"),
            new ResourceLocation("goety", "dark_altar_highrock"),
            new ResourceLocation("goety", "dark_altar_marble")
    );
    /**
     * As with the altar set, every id here already passes isGoetyBlockPath with base "pedestal".
     */
    private static final Set<ResourceLocation> GOETY_PEDESTALS = Set.of(
            PEDESTAL,
            new ResourceLocation("goety", "pedestal_stone"),
            new ResourceLocation("goety", "pedestal_deepslate"),
            new ResourceLocation("goety", "pedestal_nether_brick"),
            new ResourceLocation("goety", "pedestal_blackstone"),
            new ResourceLocation("goety", "pedestal_end_stone"),
            new ResourceLocation("goety", "pedestal_highrock"),
            new ResourceLocation("goety", "pedestal_marble")
    );

    /**
     * Fixed profile handed to FakePlayerFactory when a ritual that needs no bound online player
     * runs without a bound identity card.
     */
    private static final GameProfile AUTOMATION_PROFILE = new GameProfile(
            UUID.fromString("ac83ee91-386d-4db4-9032-fcc0d3a8f5ca"),
            "[Ritual Automation]"
    );
    /**
     * Client-side lookup cache keyed by altar position and shared by all tables and levels.
     * Entries are only ever replaced, and each carries its level and game time, so a foreign or
     * old entry leads to a rescan.
     */
    private static final Map<BlockPos, CachedOutputMirror> OUTPUT_MIRROR_CLIENT_CACHE = new HashMap<>();

    /**
     * The table's own 15 slots. onContentsChanged reacts per slot before the common m_6596_ and
     * sync: ingredient slots refresh the unlocked template, the output slot may reset finished
     * progress, and the identity slot may arm automation.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(TOTAL_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            // The template is rebuilt from the pedestals through getRitualLink, not from these
            // slots, so any edit of slots 1..12 simply triggers a fresh read.
            if (slot >= INGREDIENT_START && slot < OUTPUT_START && !RitualCraftingTableBlockEntity.this.templateLocked) {
                RitualCraftingTableBlockEntity.this.updateTemplateFromInputs();
            }
            // Taking the last output item lets clearCompletedOutputProgressIfReady drop the full
            // progress arrow left by a collected run.
            if (slot == OUTPUT_START) {
                RitualCraftingTableBlockEntity.this.clearCompletedOutputProgressIfReady();
            }
            // Placing or swapping the identity card while an activation item already sits on the
            // altar arms automation immediately.
            if (slot == IDENTITY_SLOT) {
                RitualCraftingTableBlockEntity.this.armAutomationActivationIfActivationPresent();
            }
            RitualCraftingTableBlockEntity.this.m_6596_();
            RitualCraftingTableBlockEntity.this.sync();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            if (slot == ACTIVATION_SLOT) {
                return true;
            }
            if (slot == IDENTITY_SLOT) {
                return isIdentityCard(stack);
            }
            return slot >= INGREDIENT_START && slot < OUTPUT_START
                    && RitualCraftingTableBlockEntity.this.canInsertIngredient(slot - INGREDIENT_START, stack);
        }
    };
    /**
     * One ghost copy per pedestal index. isItemValid refuses all inserts, so only setStackInSlot
     * calls (which do not consult isItemValid) fill it; changes still mark and sync so the menu
     * shows them.
     */
    private final ItemStackHandler templateInventory = new ItemStackHandler(INGREDIENT_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            RitualCraftingTableBlockEntity.this.m_6596_();
            RitualCraftingTableBlockEntity.this.sync();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return false;
        }
    };
    /**
     * Capability views by side: a null side gets the raw inventory, UP takes only activation
     * items, horizontal sides take pedestal ingredients, and DOWN takes ingredients and is the
     * only side allowed to extract output.
     */
    private final LazyOptional<IItemHandler> internalHandler = LazyOptional.of(() -> inventory);
    private final LazyOptional<IItemHandler> topHandler = LazyOptional.of(() -> new SidedMachineHandler(this, true, false, false));
    private final LazyOptional<IItemHandler> sideHandler = LazyOptional.of(() -> new SidedMachineHandler(this, false, true, false));
    private final LazyOptional<IItemHandler> bottomHandler = LazyOptional.of(() -> new SidedMachineHandler(this, false, true, true));

    /**
     * When set, serverTick tries only this recipe. If the id stops resolving, the table reports
     * recipe_missing every tick instead of falling back to manual matching.
     */
    private ResourceLocation lockedRecipeId;
    /**
     * Translation key shown in the menu. setStatus writes it only on change, and load falls back
     * to idle when the stored key is blank.
     */
    private String statusKey = "status.ritual_crafting_table.idle";
    /**
     * While true, updateTemplateFromInputs leaves the template alone, so pedestal changes no
     * longer reshape what canInsertIngredient accepts.
     */
    private boolean templateLocked;
    /**
     * Zero when idle. During a run it climbs from 1 to ritualDurationTicks, and after collection
     * both fields stay at the duration until the output empties or can take another run.
     */
    private int progressTicks;
    private int ritualDurationTicks;
    /**
     * Number of template slots the menu and insert checks use, clamped to 1..12 by
     * getVisiblePedestalSlots and updateVisiblePedestalSlots.
     */
    private int visiblePedestalSlots = 1;
    /**
     * Snapshot of the activation item handed to the altar. A non-empty value means a run is
     * tracked, and the altar slot no longer matching it signals a finished product.
     */
    private ItemStack runningActivationSnapshot = ItemStack.f_41583_;
    /**
     * Lets completedOutputStack find the recipe of the tracked run even when no recipe is locked.
     */
    private ResourceLocation runningRecipeId;
    /**
     * Game time counted as the run's first tick; updateRunningProgress and the timer lock derive
     * elapsed time from it.
     */
    private long runningStartGameTime = NO_RUNNING_START;
    /**
     * Bit i set means template slot i is forced empty and refuses ingredients. Example: locking
     * the template with 3 visible slots, where slots 0 and 2 are filled, sets bit 1 in both masks
     * (value 2).
     */
    private int lockedEmptyTemplateSlots;
    private int autoLockedEmptyTemplateSlots;
    /**
     * Set when an activation item is seen or inserted by automation, and cleared when a ritual
     * starts or the manual path finds the altar slot empty.
     */
    private boolean automationActivationArmed;
    /**
     * Time of the last altar scan. Its initial sentinel would overflow the subtraction in
     * getRitualLink, but the first call scans anyway because cachedLink starts EMPTY.
     */
    private long lastScanGameTime = NO_RUNNING_START;
    /**
     * Time of the last progress-only sync; the sentinel makes the next progress change sync at
     * once.
     */
    private long lastProgressSyncGameTime = NO_RUNNING_START;
    /**
     * Last scan result, reused by getRitualLink and by SidedMachineHandler on every slot query.
     */
    private RitualLink cachedLink = RitualLink.EMPTY;
    /**
     * Soul-fire positions seen near the linked altar. The set only grows while linked and is
     * cleared when no link exists.
     */
    private final Set<BlockPos> rememberedSoulFire = new HashSet<>();
    /**
     * Countdown of ticks during which remembered soul fire is put back.
     */
    private int soulFireRestoreTicks;

    public RitualCraftingTableBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RITUAL_CRAFTING_TABLE.get(), pos, state);
    }

    /**
     * Returns at once when level.f_46443_ is true, so serverTick and all ritual logic run only
     * where that flag is false.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, RitualCraftingTableBlockEntity blockEntity) {
        if (level.f_46443_) {
            return;
        }
        blockEntity.serverTick();
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.ritual_crafting_table.ritual_crafting_table");
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        return new RitualCraftingTableMenu(containerId, inventory, this);
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    public ItemStackHandler getTemplateInventory() {
        return templateInventory;
    }

    /**
     * Three tests joined by OR: a goety id whose path is dark_altar or starts with dark_altar_, an
     * id in GOETY_DARK_ALTARS, or the dark_altars tag. A null level or position yields false.
     */
    public static boolean isGoetyDarkAltar(Level level, BlockPos pos) {
        if (level == null || pos == null) {
            return false;
        }
        BlockState state = level.m_8055_(pos);
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        return isGoetyBlockPath(id, "dark_altar") || GOETY_DARK_ALTARS.contains(id) || state.m_204336_(DARK_ALTARS_TAG);
    }

    /**
     * Same three tests as isGoetyDarkAltar, using the pedestal base path, the pedestal id set and
     * the pedestals tag.
     */
    public static boolean isGoetyPedestal(Level level, BlockPos pos) {
        if (level == null || pos == null) {
            return false;
        }
        BlockState state = level.m_8055_(pos);
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        return isGoetyBlockPath(id, "pedestal") || GOETY_PEDESTALS.contains(id) || state.m_204336_(PEDESTALS_TAG);
    }

    /**
     * Example: goety:pedestal_marble passes for base "pedestal", goety:pedestalx does not because
     * the underscore is required, and a namespace other than goety fails.
     */
    private static boolean isGoetyBlockPath(ResourceLocation id, String basePath) {
        if (id == null || !"goety".equals(id.m_135827_())) {
            return false;
        }
        String path = id.m_135815_();
        return path.equals(basePath) || path.startsWith(basePath + "_");
    }

    /**
     * Static entry for an altar position: finds the table whose output may be shown there and
     * returns getOutputMirrorStack's view of it, or an empty stack when no table qualifies.
     */
    public static ItemStack findOutputMirrorStack(Level level, BlockPos altarPos) {
        RitualCraftingTableBlockEntity table = findOutputMirrorTable(level, altarPos);
        return table == null ? ItemStack.f_41583_ : table.getOutputMirrorStack(altarPos);
    }

    /**
     * Takes output through the altar mirror under the same conditions that allow showing it, so a
     * player cannot pull output from an altar the table is not tied to.
     */
    public ItemStack takeOutputMirrorStack(BlockPos altarPos, Player player) {
        if (!canShowOutputMirrorAt(altarPos)) {
            return ItemStack.f_41583_;
        }

        // Pulls OUTPUT_SLOTS, that is one item, per call. The extraction runs through the
        // inventory handler, so onContentsChanged for slot 13 also fires.
        ItemStack extracted = inventory.extractItem(OUTPUT_START, OUTPUT_SLOTS, false);
        if (!extracted.m_41619_()) {
            clearCompletedOutputProgressIfReady();
            m_6596_();
            sync();
        }
        return extracted;
    }

    public ResourceLocation getLockedRecipeId() {
        return lockedRecipeId;
    }

    public boolean isTemplateLocked() {
        return templateLocked;
    }

    public int getProgressTicks() {
        return progressTicks;
    }

    /**
     * Scales progress to maxProgress units, rounding up, with at least 1 while running. Example:
     * duration 200, progress 50, max 24 gives ceil(50*24/200) = 6; progress 1 gives 1; progress
     * above 200 is clamped and gives 24.
     */
    public int getArrowProgress(int maxProgress) {
        // Any status other than running, including output_full after a completed run, shows an
        // empty arrow.
        if (!"status.ritual_crafting_table.running".equals(statusKey) || maxProgress <= 0 || ritualDurationTicks <= 0) {
            return 0;
        }
        int clampedProgress = Math.min(progressTicks, ritualDurationTicks);
        return Math.min(maxProgress, Math.max(1, (int) Math.ceil(clampedProgress * (double) maxProgress / ritualDurationTicks)));
    }

    public Component getStatusComponent() {
        return Component.m_237115_(statusKey);
    }

    /**
     * Clamps on read as well, so an out-of-range value from NBT still yields 1..12.
     */
    public int getVisiblePedestalSlots() {
        return Math.max(1, Math.min(INGREDIENT_SLOTS, visiblePedestalSlots));
    }

    /**
     * Triggers a link lookup, which may rescan and claim an altar, then adopts its pedestal count.
     */
    public void refreshVisiblePedestalSlots() {
        if (f_58857_ == null) {
            return;
        }
        updateVisiblePedestalSlots(getRitualLink().pedestals().size());
    }

    /**
     * Called when automation has moved items onto a pedestal. While I/O is locked it does nothing,
     * so neither the template nor the armed flag change in the middle of a ritual.
     */
    public void onRitualInputsChanged() {
        if (isRitualIoLocked()) {
            return;
        }
        armAutomationActivationIfActivationPresent();
        if (!templateLocked) {
            updateTemplateFromInputs();
        }
        m_6596_();
        sync();
    }

    /**
     * Pedestal index i takes a stack only if i is below the visible count, the stack is non-empty,
     * slot i is not forced empty, and the template slot is empty or matches per
     * ItemStack.m_150942_. Example: with 4 visible slots, index 4 is refused even when a fifth
     * pedestal exists.
     */
    public boolean canInsertIngredient(int ingredientIndex, ItemStack stack) {
        if (ingredientIndex < 0 || ingredientIndex >= getVisiblePedestalSlots() || stack.m_41619_()) {
            return false;
        }
        if (isTemplateSlotEmptyLocked(ingredientIndex)) {
            return false;
        }
        ItemStack template = templateInventory.getStackInSlot(ingredientIndex);
        // An empty template slot accepts any item, so while the template is unlocked it does not
        // restrict inserts.
        return template.m_41619_() || ItemStack.m_150942_(template, stack);
    }

    /**
     * Adds the I/O lock on top of canInsertIngredient; SidedMachineHandler uses this version for
     * both insert and validity checks.
     */
    public boolean canAutomateIngredientInput(int ingredientIndex, ItemStack stack) {
        return !isRitualIoLocked() && canInsertIngredient(ingredientIndex, stack);
    }

    /**
     * The range check comes before the shift, so 1 << index only ever covers bits 0..11.
     */
    public boolean isTemplateSlotEmptyLocked(int ingredientIndex) {
        return ingredientIndex >= 0 && ingredientIndex < INGREDIENT_SLOTS
                && (lockedEmptyTemplateSlots & (1 << ingredientIndex)) != 0;
    }

    /**
     * A slot can be locked only while its template is empty, but any locked slot can be unlocked.
     * Either toggle removes the bit from the auto-locked mask, so a later template unlock does not
     * undo a choice made here.
     */
    public void toggleTemplateSlotEmptyLock(int ingredientIndex) {
        if (ingredientIndex < 0 || ingredientIndex >= getVisiblePedestalSlots()) {
            return;
        }
        boolean locked = isTemplateSlotEmptyLocked(ingredientIndex);
        // Locking a slot that shows an item is refused; the item must leave the template first.
        if (!locked && !templateInventory.getStackInSlot(ingredientIndex).m_41619_()) {
            return;
        }
        int bit = 1 << ingredientIndex;
        lockedEmptyTemplateSlots ^= bit;
        autoLockedEmptyTemplateSlots &= ~bit;
        if (!locked) {
            templateInventory.setStackInSlot(ingredientIndex, ItemStack.f_41583_);
        }
        m_6596_();
        sync();
    }

    /**
     * Clears both masks for the slot, so a slot locked by the template lock is also released for
     * good.
     */
    public void clearTemplateSlotEmptyLock(int ingredientIndex) {
        if (!isTemplateSlotEmptyLocked(ingredientIndex)) {
            return;
        }
        int bit = 1 << ingredientIndex;
        lockedEmptyTemplateSlots &= ~bit;
        autoLockedEmptyTemplateSlots &= ~bit;
        m_6596_();
        sync();
    }

    /**
     * updateTemplateFromInputs returns early while the template is locked, so the flag is forced
     * false around the call and then restored. Auto-locked bits are dropped first so the new
     * template decides which slots stay empty, while manual locks survive.
     */
    public void refreshTemplateFromCurrentInputsAfterRecipeTransfer() {
        int previousAutoLocked = autoLockedEmptyTemplateSlots;
        lockedEmptyTemplateSlots &= ~previousAutoLocked;
        autoLockedEmptyTemplateSlots = 0;
        boolean wasLocked = templateLocked;
        templateLocked = false;
        // Forced-empty slots (manual locks) stay empty here; every other slot copies its pedestal.
        updateTemplateFromInputs();
        templateLocked = wasLocked;
        if (templateLocked) {
            lockEmptyVisibleTemplateSlots();
        }
        m_6596_();
        sync();
    }

    /**
     * Does nothing when level.f_46443_ is true or no level is set. Otherwise it runs one pass of
     * the same locked or manual path serverTick uses and reports whether a ritual is running or
     * was started.
     */
    public boolean tryStartRitualNow() {
        if (f_58857_ == null || f_58857_.f_46443_) {
            return false;
        }
        RitualRecipe recipe = getLockedRecipe().orElse(null);
        return recipe != null ? tryStartLockedRitual(recipe) : tryStartManualRitual();
    }

    /**
     * Locking snapshots the pedestals and auto-locks the empty visible slots before the flip.
     * Unlocking flips first, because updateTemplateFromInputs ignores a locked template, then
     * removes the auto-locks and re-reads.
     */
    public void toggleTemplateLock() {
        if (!templateLocked) {
            updateTemplateFromInputs();
            lockEmptyVisibleTemplateSlots();
        }
        templateLocked = !templateLocked;
        if (!templateLocked) {
            unlockAutoLockedTemplateSlots();
            updateTemplateFromInputs();
        }
        m_6596_();
        sync();
    }

    /**
     * Resets the auto mask so it describes only this lock. Slots already locked by hand are not
     * added to it, so unlocking the template leaves them locked.
     */
    private void lockEmptyVisibleTemplateSlots() {
        autoLockedEmptyTemplateSlots = 0;
        int visibleSlots = getVisiblePedestalSlots();
        for (int i = 0; i < visibleSlots; i++) {
            if (templateInventory.getStackInSlot(i).m_41619_() && !isTemplateSlotEmptyLocked(i)) {
                int bit = 1 << i;
                lockedEmptyTemplateSlots |= bit;
                autoLockedEmptyTemplateSlots |= bit;
            }
        }
    }

    private void unlockAutoLockedTemplateSlots() {
        // Manual locks set after the template lock are not in the auto mask and survive this.
        lockedEmptyTemplateSlots &= ~autoLockedEmptyTemplateSlots;
        autoLockedEmptyTemplateSlots = 0;
    }

    /**
     * Drops only the recipe lock; a run already tracked is still followed on the next tick by the
     * manual path.
     */
    public void clearLockedRecipe() {
        lockedRecipeId = null;
        setStatus("status.ritual_crafting_table.idle");
        m_6596_();
        sync();
    }

    /**
     * Rejects unknown ids, sacrifice recipes and conversion recipes, each with its own status. On
     * failure the previous lock stays in place.
     */
    public boolean setLockedRecipe(ResourceLocation recipeId) {
        RitualRecipe recipe = getRecipe(recipeId).orElse(null);
        if (recipe == null) {
            setStatus("status.ritual_crafting_table.recipe_missing");
            return false;
        }
        if (recipe.requiresSacrifice()) {
            setStatus("status.ritual_crafting_table.blocked_sacrifice");
            return false;
        }
        if (recipe.isConversion()) {
            setStatus("status.ritual_crafting_table.blocked_unsupported");
            return false;
        }
        lockedRecipeId = recipeId;
        setStatus("status.ritual_crafting_table.ready");
        m_6596_();
        sync();
        return true;
    }

    public void armAutomationActivation() {
        armAutomationActivation(false);
    }

    /**
     * Marks and syncs only on the change from false to true, so repeated calls each tick cost
     * nothing.
     */
    private void armAutomationActivation(boolean automated) {
        if (!automationActivationArmed) {
            automationActivationArmed = true;
            m_6596_();
            sync();
        }
    }

    /**
     * Reads the altar through activationPreview, which may trigger a link rescan and claim.
     */
    private void armAutomationActivationIfActivationPresent() {
        if (!activationPreview().m_41619_()) {
            armAutomationActivation(false);
        }
    }

    public Optional<RitualRecipe> getLockedRecipe() {
        return getRecipe(lockedRecipeId);
    }

    /**
     * Guards against an inventory holding fewer than 15 slots; load resizes saved tags to at least
     * 15.
     */
    public ItemStack getIdentityCard() {
        if (inventory.getSlots() <= IDENTITY_SLOT) {
            return ItemStack.f_41583_;
        }
        return inventory.getStackInSlot(IDENTITY_SLOT);
    }

    /**
     * True only when slot 14 holds a bound identity card whose bound id equals the player's
     * m_20148_ value; a null player or an unbound card yields false.
     */
    public boolean isProtectionOwner(Player player) {
        if (player == null) {
            return false;
        }
        ItemStack identityCard = getIdentityCard();
        return isIdentityCard(identityCard)
                && RitualIdentityCardItem.isBound(identityCard)
                && player.m_20148_().equals(RitualIdentityCardItem.getBoundPlayerId(identityCard));
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // The inventory tag is resized before deserializing, so saves that recorded fewer slots
        // still produce 15 slots and an identity slot.
        inventory.deserializeNBT(resizeInventoryTag(tag.m_128469_("inventory"), TOTAL_SLOTS));
        templateInventory.deserializeNBT(tag.m_128469_("templateInventory"));
        templateLocked = tag.m_128471_("templateLocked");
        progressTicks = tag.m_128451_("progressTicks");
        ritualDurationTicks = tag.m_128451_("ritualDurationTicks");
        runningActivationSnapshot = tag.m_128441_("runningActivationSnapshot")
                ? ItemStack.m_41712_(tag.m_128469_("runningActivationSnapshot")) : ItemStack.f_41583_;
        runningRecipeId = tag.m_128441_("runningRecipeId") ? new ResourceLocation(tag.m_128461_("runningRecipeId")) : null;
        runningStartGameTime = tag.m_128441_("runningStartGameTime")
                ? tag.m_128454_("runningStartGameTime") : NO_RUNNING_START;
        lockedEmptyTemplateSlots = tag.m_128451_("lockedEmptyTemplateSlots");
        autoLockedEmptyTemplateSlots = tag.m_128451_("autoLockedEmptyTemplateSlots");
        automationActivationArmed = tag.m_128471_("automationActivationArmed");
        visiblePedestalSlots = tag.m_128441_("visiblePedestalSlots") ? tag.m_128451_("visiblePedestalSlots") : 1;
        if (tag.m_128441_("lockedRecipe")) {
            lockedRecipeId = new ResourceLocation(tag.m_128461_("lockedRecipe"));
        } else {
            lockedRecipeId = null;
        }
        // A blank key is replaced with idle so getStatusComponent always has a key to translate.
        statusKey = tag.m_128461_("statusKey");
        if (statusKey == null || statusKey.isBlank()) {
            statusKey = "status.ritual_crafting_table.idle";
        }
    }

    /**
     * Raises Size to minimumSlots when it is smaller and never lowers it. Example: Size 13 becomes
     * 15, while Size 20 stays 20.
     */
    private static CompoundTag resizeInventoryTag(CompoundTag inventoryTag, int minimumSlots) {
        CompoundTag resized = inventoryTag.m_6426_();
        if (resized.m_128451_("Size") < minimumSlots) {
            resized.m_128405_("Size", minimumSlots);
        }
        return resized;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("inventory", inventory.serializeNBT());
        tag.m_128365_("templateInventory", templateInventory.serializeNBT());
        tag.m_128379_("templateLocked", templateLocked);
        tag.m_128405_("progressTicks", progressTicks);
        tag.m_128405_("ritualDurationTicks", ritualDurationTicks);
        // An empty snapshot is left out entirely, which load reads as no run being tracked.
        if (!runningActivationSnapshot.m_41619_()) {
            tag.m_128365_("runningActivationSnapshot", runningActivationSnapshot.m_41739_(new CompoundTag()));
        }
        if (runningRecipeId != null) {
            tag.m_128359_("runningRecipeId", runningRecipeId.toString());
        }
        if (runningStartGameTime != NO_RUNNING_START) {
            tag.m_128356_("runningStartGameTime", runningStartGameTime);
        }
        tag.m_128405_("lockedEmptyTemplateSlots", lockedEmptyTemplateSlots);
        tag.m_128405_("autoLockedEmptyTemplateSlots", autoLockedEmptyTemplateSlots);
        tag.m_128379_("automationActivationArmed", automationActivationArmed);
        tag.m_128405_("visiblePedestalSlots", getVisiblePedestalSlots());
        if (lockedRecipeId != null) {
            tag.m_128359_("lockedRecipe", lockedRecipeId.toString());
        }
        tag.m_128359_("statusKey", statusKey);
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        m_142466_(tag);
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        if (pkt.m_131708_() != null) {
            handleUpdateTag(pkt.m_131708_());
        }
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        if (capability == ForgeCapabilities.ITEM_HANDLER) {
            if (side == null) {
                return internalHandler.cast();
            }
            if (side == Direction.DOWN) {
                return bottomHandler.cast();
            }
            if (side == Direction.UP) {
                return topHandler.cast();
            }
            return sideHandler.cast();
        }
        return super.getCapability(capability, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        internalHandler.invalidate();
        topHandler.invalidate();
        sideHandler.invalidate();
        bottomHandler.invalidate();
    }

    @Override
    public void m_7651_() {
        if (f_58857_ instanceof ServerLevel serverLevel) {
            RitualAltarProtectionEvents.release(serverLevel, f_58858_);
        }
        super.m_7651_();
    }

    /**
     * Besides finding the altar, this claims it for this table on a ServerLevel. A failed claim
     * yields an empty link, which callers treat exactly like no altar. Pedestals are collected
     * again on every call.
     */
    public RitualLink findNearestRitual() {
        if (f_58857_ == null) {
            return RitualLink.EMPTY;
        }
        BlockPos altarPos = findNearestDarkAltar(f_58857_, f_58858_);
        if (altarPos == null || !(f_58857_.m_7702_(altarPos) instanceof DarkAltarBlockEntity altarBlockEntity)) {
            return RitualLink.EMPTY;
        }
        // Claims are only made on a ServerLevel; other levels link without claiming.
        if (f_58857_ instanceof ServerLevel serverLevel
                && !RitualAltarProtectionEvents.claim(serverLevel, altarPos, f_58858_)) {
            return RitualLink.EMPTY;
        }
        IItemHandler altarHandler = itemHandler(altarBlockEntity);
        if (altarHandler == null || altarHandler.getSlots() == 0) {
            return RitualLink.EMPTY;
        }
        // A link requires the altar to expose at least one handler slot, because slot 0 holds the
        // activation item.
        return new RitualLink(altarPos, altarBlockEntity, altarHandler, findPedestals(f_58857_, altarPos));
    }

    /**
     * Same search as findNearestRitual without claiming, so it can be called for display without
     * side effects.
     */
    public BlockPos findNearestAltarPos() {
        return f_58857_ == null ? null : findNearestDarkAltar(f_58857_, f_58858_);
    }

    /**
     * A locked id that no longer resolves stops tracking and reports recipe_missing on every tick;
     * only when no id is locked does the manual search run.
     */
    private void serverTick() {
        RitualRecipe recipe = getLockedRecipe().orElse(null);
        if (recipe == null) {
            if (lockedRecipeId != null) {
                clearRunningRitual();
                setStatus("status.ritual_crafting_table.recipe_missing");
            } else {
                tryStartManualRitual();
            }
            return;
        }

        tryStartLockedRitual(recipe);
    }

    /**
     * Locked path: rejects unsupported recipes, keeps the link tidy, follows or collects a running
     * ritual, then checks the caster, structure, activation, output room, player limits and
     * ingredients in that order. Only after all of these pass is the activation taken from the
     * altar.
     */
    private boolean tryStartLockedRitual(RitualRecipe recipe) {
        // The same rejections as setLockedRecipe are repeated here, because load restores the lock
        // without those checks.
        if (recipe.requiresSacrifice()) {
            clearRunningRitual();
            setStatus("status.ritual_crafting_table.blocked_sacrifice");
            return false;
        }
        if (recipe.isConversion()) {
            clearRunningRitual();
            setStatus("status.ritual_crafting_table.blocked_unsupported");
            return false;
        }

        // A lost link shrinks the visible slots to 1 and stops tracking any run.
        RitualLink link = getRitualLink();
        if (link.isEmpty()) {
            updateVisiblePedestalSlots(1);
            clearRunningRitual();
            setStatus("status.ritual_crafting_table.no_altar");
            return false;
        }
        // Housekeeping on every linked tick: soul-fire upkeep, trimming the altar slot to one
        // item, and resizing the visible slots to the pedestal count.
        maintainProtectedSoulFire(link);
        trimActivationStack(link);
        updateVisiblePedestalSlots(link.pedestals().size());
        // Example: a recipe whose m_7527_ list holds 5 ingredients with 4 linked pedestals stops
        // here with not_enough_pedestals.
        if (link.pedestals().size() < recipe.m_7527_().size()) {
            clearRunningRitual();
            setStatus("status.ritual_crafting_table.not_enough_pedestals");
            return false;
        }

        DarkAltarBlockEntity altar = link.altarBlockEntity();
        // While the altar reports a current recipe, the table only follows it, snapshotting the
        // activation once and timing progress from the altar's recipe, which need not be the
        // locked one.
        if (altar.getCurrentRitualRecipe() != null) {
            rememberRunningActivation(link, altar, altar.getCurrentRitualRecipe());
            updateRunningProgress(altar.getCurrentRitualRecipe());
            setStatus(recipe.requiresSacrifice() ? "status.ritual_crafting_table.blocked_sacrifice" : "status.ritual_crafting_table.running");
            return true;
        }

        // With the altar idle, a tracked run is collected or waited on first, and then a full
        // output can hold back new runs.
        if (collectCompletedActivationOrWait(link)) {
            return true;
        }
        // Returns true while the output cannot take another run, so no new ritual starts on top of
        // a full output.
        if (waitForOutputExtraction(link)) {
            return true;
        }

        // Without a caster the table stops here. An identity_player_offline status set inside
        // getRitualCastingPlayer is kept rather than replaced with missing_identity_card.
        Player ritualPlayer = getRitualCastingPlayer(recipe).orElse(null);
        if (ritualPlayer == null) {
            // Keeps the more specific offline status set a moment earlier.
            if (!"status.ritual_crafting_table.identity_player_offline".equals(statusKey)) {
                setStatus("status.ritual_crafting_table.missing_identity_card");
            }
            return false;
        }
        // The ritual's own validity test sees a snapshot of the activation item, not the altar
        // slot, and the recipe's m_7527_ list.
        if (!recipe.getRitual().isValid(f_58857_, link.altarPos(), altar, ritualPlayer, activationPreview(), recipe.m_7527_())) {
            setStatus("status.ritual_crafting_table.invalid_goety_pedestals");
            return false;
        }
        // Structure is checked separately for the recipe's craft type around the altar position.
        if (!RitualRequirements.getProperStructure(recipe.getCraftType(), altar, link.altarPos(), f_58857_)) {
            setStatus("status.ritual_crafting_table.invalid_structure");
            return false;
        }
        // The slot is read directly; trimActivationStack has already tried to cut it down to one
        // item this tick.
        ItemStack activation = link.altarHandler().getStackInSlot(ACTIVATION_SLOT);
        if (!activationItemMatchesRecipe(recipe, activation)) {
            setStatus("status.ritual_crafting_table.missing_activation");
            return false;
        }
        // Output room is checked before any item moves, using the result predicted for this
        // activation item.
        if (!canOutputAcceptRecipeResult(recipe, activation)) {
            setStatus("status.ritual_crafting_table.output_full");
            return false;
        }
        // canBoundPlayerStartRitual sets its own specific status on failure, so none is set here.
        if (!canBoundPlayerStartRitual(recipe, ritualPlayer, activation.m_255036_(1), link.altarPos())) {
            return false;
        }

        // A partial match returns an empty list, so this size comparison rejects any recipe whose
        // ingredients are not all present at once.
        List<InventoryUse> matchedIngredients = matchIngredients(recipe.m_7527_());
        if (matchedIngredients.size() != recipe.m_7527_().size()) {
            setStatus("status.ritual_crafting_table.missing_ingredients");
            return false;
        }
        // Each matched pedestal must still hold an item its handler accepts in slot 0.
        if (!pedestalsAccept(link, matchedIngredients)) {
            setStatus("status.ritual_crafting_table.pedestal_busy");
            return false;
        }

        // The activation leaves the altar only now, after every check, so a rejected start leaves
        // the altar as it was.
        ItemStack activationForRitual = link.altarHandler().extractItem(ACTIVATION_SLOT, 1, false);
        if (activationForRitual.m_41619_()) {
            setStatus("status.ritual_crafting_table.missing_activation");
            return false;
        }

        return startRitualFromTable(link, recipe, ritualPlayer, activationForRitual);
    }

    /**
     * Interprets the altar slot for a tracked run. An empty slot waits while the I/O lock holds
     * and otherwise drops the run. A slot equal to the snapshot waits only until the timer lock
     * ends. Anything else is taken as the product and moved to the output. Returns true when the
     * caller must not start a new ritual this tick.
     */
    private boolean collectCompletedActivationOrWait(RitualLink link) {
        if (runningActivationSnapshot.m_41619_()) {
            return false;
        }

        // No snapshot means nothing is tracked, and the caller goes on to the normal start checks.
        ItemStack current = link.altarHandler().getStackInSlot(ACTIVATION_SLOT);
        if (current.m_41619_()) {
            if (isRitualIoLocked()) {
                updateRunningProgress(null);
                setStatus("status.ritual_crafting_table.running");
                return true;
            }
            clearRunningRitual();
            return false;
        }
        // The item has not changed yet. Once the timer lock ends, tracking is dropped and the
        // unchanged item is treated as a new activation.
        if (ItemStack.m_150942_(current, runningActivationSnapshot)) {
            if (isRitualIoLockedByTimer()) {
                updateRunningProgress(null);
                setStatus("status.ritual_crafting_table.running");
                return true;
            }
            clearRunningRitual();
            return false;
        }

        // The product may be re-counted upward to the recipe's expected count before it goes to
        // the output.
        ItemStack outputStack = completedOutputStack(current);
        // A simulated insert comes first; if the output cannot take the whole product, it stays on
        // the altar and the status becomes output_full.
        if (!insertIntoOutput(outputStack.m_41777_(), true).m_41619_()) {
            setStatus("status.ritual_crafting_table.output_full");
            return true;
        }

        // The altar loses only its own item count while the output receives outputStack, and
        // pedestal leftovers follow in pedestal order.
        if (moveHandlerSlotToOutput(link.altarHandler(), ACTIVATION_SLOT, current.m_41613_(), outputStack)) {
            collectFinishedPedestalOutputs(link);
            // Progress is pinned at the full duration (at least 1) so the arrow stays full until
            // the output empties, while clearing the snapshot marks the run as finished.
            ritualDurationTicks = Math.max(1, ritualDurationTicks);
            progressTicks = ritualDurationTicks;
            runningActivationSnapshot = ItemStack.f_41583_;
            runningRecipeId = null;
            runningStartGameTime = NO_RUNNING_START;
            setStatus("status.ritual_crafting_table.running");
            m_6596_();
            sync();
            return true;
        }

        setStatus("status.ritual_crafting_table.output_full");
        return true;
    }

    /**
     * Applies only after collection, when no snapshot is held, the output holds items and progress
     * is full. If the output can take the next run's result, progress resets and the caller may
     * start. Example: the output holds 10 of a result stacking to 64 and the next result is one
     * more of it, so it resets; a full 64 makes it wait.
     */
    private boolean waitForOutputExtraction(RitualLink link) {
        if (!runningActivationSnapshot.m_41619_() || isOutputEmpty()) {
            return false;
        }
        // Progress below the duration means there was no completed run, so there is nothing to
        // wait for.
        if (ritualDurationTicks <= 0 || progressTicks < ritualDurationTicks) {
            return false;
        }
        ItemStack activation = link.isEmpty() ? ItemStack.f_41583_ : link.altarHandler().getStackInSlot(ACTIVATION_SLOT);
        // Without a link, the activation is treated as empty, so only a locked recipe's result or
        // an empty output can let a new run proceed.
        if (canCurrentOutputAcceptAnotherRun(activation)) {
            progressTicks = 0;
            ritualDurationTicks = 0;
            lastProgressSyncGameTime = NO_RUNNING_START;
            m_6596_();
            sync();
            return false;
        }
        setStatus("status.ritual_crafting_table.running");
        return true;
    }

    /**
     * progressTicks starts at 1 so the arrow shows at least one unit at once. Setting the last
     * sync to the start time delays the next progress-only sync by 20 ticks.
     */
    private void beginRunningRitual(RitualRecipe recipe, ItemStack activation) {
        runningActivationSnapshot = activation.m_255036_(1);
        runningRecipeId = recipe.m_6423_();
        runningStartGameTime = f_58857_ != null ? f_58857_.m_46467_() : NO_RUNNING_START;
        ritualDurationTicks = recipeDurationTicks(recipe);
        // One tick counts at the start game time itself, matching the +1 in updateRunningProgress.
        progressTicks = 1;
        lastProgressSyncGameTime = runningStartGameTime;
        m_6596_();
        sync();
    }

    /**
     * Adopts a ritual the altar is already running while no snapshot is held, so it acts once per
     * run. The start is back-dated by altar.currentTime, which the multiplication treats as
     * seconds.
     */
    private void rememberRunningActivation(RitualLink link, DarkAltarBlockEntity altar, RitualRecipe recipe) {
        if (!runningActivationSnapshot.m_41619_()) {
            return;
        }
        ItemStack activation = link.altarHandler().getStackInSlot(ACTIVATION_SLOT);
        if (activation.m_41619_()) {
            return;
        }

        runningActivationSnapshot = activation.m_255036_(1);
        if (recipe != null) {
            runningRecipeId = recipe.m_6423_();
            ritualDurationTicks = recipeDurationTicks(recipe);
        }
        // Example: at game time 5000 with currentTime 3, the start becomes 5000 - 60 = 4940, so
        // progress resumes at 61 ticks.
        runningStartGameTime = f_58857_ != null
                ? f_58857_.m_46467_() - Math.max(0L, altar.currentTime * (long) TICKS_PER_SECOND)
                : NO_RUNNING_START;
        lastProgressSyncGameTime = NO_RUNNING_START;
        m_6596_();
        sync();
    }

    /**
     * With a recorded start, progress is elapsed ticks counting the start tick as 1, capped at the
     * duration; without one it just increments. Example: start 1000, now 1049, duration 200 gives
     * progress 50.
     */
    private void updateRunningProgress(RitualRecipe recipe) {
        if (recipe != null) {
            runningRecipeId = recipe.m_6423_();
            ritualDurationTicks = recipeDurationTicks(recipe);
        }
        int duration = Math.max(1, ritualDurationTicks);
        int previousProgress = progressTicks;
        long gameTime = f_58857_ != null ? f_58857_.m_46467_() : NO_RUNNING_START;
        if (f_58857_ != null && runningStartGameTime != NO_RUNNING_START) {
            // The max with 1 keeps progress positive even if the game time is below the recorded
            // start.
            long elapsed = Math.max(1L, gameTime - runningStartGameTime + 1L);
            progressTicks = (int) Math.min(duration, elapsed);
        } else {
            progressTicks = Math.min(progressTicks + 1, duration);
        }
        if (progressTicks != previousProgress && shouldSyncProgress(gameTime)) {
            m_6596_();
            sync();
        }
    }

    /**
     * Reaching the duration syncs at once; otherwise syncs are spaced at least 20 ticks apart.
     * Example: after a sync at 1000, ticks 1001..1019 skip and 1020 syncs.
     */
    private boolean shouldSyncProgress(long gameTime) {
        if (progressTicks >= Math.max(1, ritualDurationTicks)) {
            lastProgressSyncGameTime = gameTime;
            return true;
        }
        // Without a level no time can be compared, so every change syncs.
        if (gameTime == NO_RUNNING_START) {
            return true;
        }
        if (lastProgressSyncGameTime == NO_RUNNING_START
                || gameTime - lastProgressSyncGameTime >= PROGRESS_SYNC_INTERVAL_TICKS) {
            lastProgressSyncGameTime = gameTime;
            return true;
        }
        return false;
    }

    /**
     * Locked while the altar reports a current recipe, or while the timer says the run plus 40
     * ticks has not passed. This lock gates activation input, automated ingredient input, output
     * extraction and onRitualInputsChanged.
     */
    public boolean isRitualIoLocked() {
        RitualLink link = getRitualLink();
        if (!link.isEmpty() && link.altarBlockEntity().getCurrentRitualRecipe() != null) {
            return true;
        }
        return isRitualIoLockedByTimer();
    }

    /**
     * Example: duration 200 started at 1000 is locked while now - 1000 + 1 < 240, that is through
     * tick 1238; it unlocks at 1239.
     */
    private boolean isRitualIoLockedByTimer() {
        if (runningActivationSnapshot.m_41619_() || ritualDurationTicks <= 0) {
            return false;
        }
        if (f_58857_ == null || runningStartGameTime == NO_RUNNING_START) {
            // Without a start time, progressTicks is compared instead of elapsed game time.
            return progressTicks < ritualDurationTicks + RITUAL_IO_UNLOCK_DELAY_TICKS;
        }
        long elapsed = f_58857_.m_46467_() - runningStartGameTime + 1L;
        return elapsed < ritualDurationTicks + RITUAL_IO_UNLOCK_DELAY_TICKS;
    }

    /**
     * getDuration is read as seconds with a minimum of one: 0 or less gives 20 ticks, and 10 gives
     * 200.
     */
    private int recipeDurationTicks(RitualRecipe recipe) {
        return Math.max(1, recipe.getDuration()) * TICKS_PER_SECOND;
    }

    /**
     * Marks and syncs only when some tracked value was set, so calling it on every idle tick costs
     * nothing. lastProgressSyncGameTime is reset too, so the next run's first change syncs.
     */
    private void clearRunningRitual() {
        boolean changed = !runningActivationSnapshot.m_41619_() || runningRecipeId != null
                || runningStartGameTime != NO_RUNNING_START || progressTicks != 0 || ritualDurationTicks != 0;
        runningActivationSnapshot = ItemStack.f_41583_;
        runningRecipeId = null;
        runningStartGameTime = NO_RUNNING_START;
        progressTicks = 0;
        ritualDurationTicks = 0;
        lastProgressSyncGameTime = NO_RUNNING_START;
        if (changed) {
            m_6596_();
            sync();
        }
    }

    /**
     * Example: a stack of 5 in the altar slot has 4 extracted and passed to Block.m_49840_ at the
     * altar position, leaving 1. This runs on every linked tick before any start check.
     */
    private void trimActivationStack(RitualLink link) {
        ItemStack activation = link.altarHandler().getStackInSlot(ACTIVATION_SLOT);
        if (activation.m_41613_() > 1) {
            // The surplus drops at the altar.
            Block.m_49840_(f_58857_, link.altarPos(), link.altarHandler().extractItem(ACTIVATION_SLOT, activation.m_41613_() - 1, false));
        }
    }

    /**
     * Records soul fire near the altar on every linked tick. While an apostle-summoning ritual
     * runs, the countdown is held at 200, so after it ends the remembered fire is restored for 199
     * more ticks.
     */
    private void maintainProtectedSoulFire(RitualLink link) {
        if (f_58857_ == null || link.isEmpty()) {
            rememberedSoulFire.clear();
            soulFireRestoreTicks = 0;
            return;
        }
        rememberExistingSoulFire(link.altarPos());
        RitualRecipe current = link.altarBlockEntity().getCurrentRitualRecipe();
        // Only an altar recipe whose summoned entity is SUMMON_APOSTLE refills the countdown.
        if (current != null && current.getEntityToSummon() == ModEntityType.SUMMON_APOSTLE.get()) {
            soulFireRestoreTicks = SOUL_FIRE_RESTORE_GRACE_TICKS;
        }
        // The countdown is decremented after restoring, so the tick that set it to 200 leaves 199.
        if (soulFireRestoreTicks > 0) {
            restoreRememberedSoulFire();
            soulFireRestoreTicks--;
        }
    }

    /**
     * Rescans the area within radius 8 of the altar on every call and adds soul-fire positions;
     * positions that lose their fire stay in the set.
     */
    private void rememberExistingSoulFire(BlockPos altarPos) {
        int radius = 8;
        for (BlockPos pos : BlockPos.m_121940_(altarPos.m_7918_(-radius, -radius, -radius), altarPos.m_7918_(radius, radius, radius))) {
            if (f_58857_.m_8055_(pos).m_60713_(Blocks.f_50084_)) {
                rememberedSoulFire.add(pos.m_7949_());
            }
        }
    }

    /**
     * A remembered position is refilled only if it no longer holds soul fire, passes m_60795_, and
     * the block below it is in BlockTags.f_13085_; otherwise it is skipped.
     */
    private void restoreRememberedSoulFire() {
        for (BlockPos pos : List.copyOf(rememberedSoulFire)) {
            if (f_58857_.m_8055_(pos).m_60713_(Blocks.f_50084_)) {
                continue;
            }
            // Both conditions must hold; a position now occupied by another block stays as it is.
            if (!f_58857_.m_8055_(pos).m_60795_() || !f_58857_.m_8055_(pos.m_7495_()).m_204336_(BlockTags.f_13085_)) {
                continue;
            }
            f_58857_.m_46597_(pos, Blocks.f_50084_.m_49966_());
        }
    }

    /**
     * Acts only when no run is tracked, the output is empty and progress is above 0; it then
     * zeroes progress so the full arrow of a collected run disappears.
     */
    private void clearCompletedOutputProgressIfReady() {
        if (runningActivationSnapshot.m_41619_() && !inventory.getStackInSlot(OUTPUT_START).m_41619_()) {
            return;
        }
        if (runningActivationSnapshot.m_41619_() && progressTicks > 0 && isOutputEmpty()) {
            progressTicks = 0;
            ritualDurationTicks = 0;
            lastProgressSyncGameTime = NO_RUNNING_START;
            m_6596_();
            sync();
        }
    }

    /**
     * Moves leftovers from the altar and then the pedestals into an empty output and returns to
     * idle; an output that still holds items reports output_full instead.
     */
    private boolean collectFinishedOutputsOrWait(RitualLink link) {
        if (isOutputEmpty() && collectFinishedOutputs(link)) {
            progressTicks = 0;
            ritualDurationTicks = 0;
            setStatus("status.ritual_crafting_table.idle");
            return true;
        }
        if (!isOutputEmpty()) {
            setStatus("status.ritual_crafting_table.output_full");
            return false;
        }
        return false;
    }

    /**
     * Manual path: same link housekeeping and run tracking as the locked path, then tries every
     * ritual recipe in the manager's order and starts the first that passes all checks. The first
     * failure among candidates whose items matched is shown; if no candidate matched, the status
     * is ready.
     */
    private boolean tryStartManualRitual() {
        RitualLink link = getRitualLink();
        if (link.isEmpty()) {
            progressTicks = 0;
            updateVisiblePedestalSlots(1);
            setStatus("status.ritual_crafting_table.no_altar");
            return false;
        }
        maintainProtectedSoulFire(link);
        trimActivationStack(link);
        updateVisiblePedestalSlots(link.pedestals().size());

        DarkAltarBlockEntity altar = link.altarBlockEntity();
        if (altar.getCurrentRitualRecipe() != null) {
            RitualRecipe current = altar.getCurrentRitualRecipe();
            rememberRunningActivation(link, altar, current);
            updateRunningProgress(current);
            setStatus("status.ritual_crafting_table.running");
            return true;
        }
        if (collectCompletedActivationOrWait(link)) {
            return true;
        }
        if (waitForOutputExtraction(link)) {
            return true;
        }

        // No run is tracked at this point, so progress is zeroed before searching;
        // ritualDurationTicks is left as it was.
        progressTicks = 0;

        ItemStack activation = link.altarHandler().getStackInSlot(ACTIVATION_SLOT);
        // An empty altar slot also disarms automation, so the next activation item arms it again.
        if (activation.m_41619_()) {
            automationActivationArmed = false;
            setStatus("status.ritual_crafting_table.idle");
            return false;
        }
        // Arms on the first tick an activation item is seen, whoever put it there.
        if (!automationActivationArmed) {
            armAutomationActivation(false);
        }

        String deferredFailureStatus = null;

        // Cheap item checks come first, so recipes whose pedestal or activation items are absent
        // never reach the player, structure and output checks.
        for (RitualRecipe candidate : f_58857_.m_7465_().m_44013_(ModRecipeSerializer.RITUAL_TYPE.get())) {
            if (candidate.requiresSacrifice()
                    || candidate.isConversion()
                    || link.pedestals().size() < candidate.m_7527_().size()
                    || !activationItemMatchesRecipe(candidate, activation)
                    || matchIngredients(candidate.m_7527_()).size() != candidate.m_7527_().size()) {
                continue;
            }

            // The caster depends on the candidate: without a bound card, only recipes that need no
            // online player get the automation fake player.
            Player ritualPlayer = getRitualCastingPlayer(candidate).orElse(null);
            if (ritualPlayer == null) {
                // Keeps an offline status already present rather than replacing it with
                // missing_identity_card.
                deferredFailureStatus = rememberManualFailure(deferredFailureStatus,
                        "status.ritual_crafting_table.identity_player_offline".equals(statusKey)
                                ? "status.ritual_crafting_table.identity_player_offline"
                                : "status.ritual_crafting_table.missing_identity_card");
                continue;
            }
            if (!candidate.getRitual().isValid(f_58857_, link.altarPos(), altar, ritualPlayer, activation.m_255036_(1), candidate.m_7527_())) {
                deferredFailureStatus = rememberManualFailure(deferredFailureStatus,
                        "status.ritual_crafting_table.invalid_goety_pedestals");
                continue;
            }
            if (!RitualRequirements.getProperStructure(candidate.getCraftType(), altar, link.altarPos(), f_58857_)) {
                deferredFailureStatus = rememberManualFailure(deferredFailureStatus,
                        "status.ritual_crafting_table.invalid_structure");
                continue;
            }
            if (!canBoundPlayerStartRitual(candidate, ritualPlayer, activation.m_255036_(1), link.altarPos())) {
                // canBoundPlayerStartRitual has just written its specific status into statusKey,
                // so that key is what gets deferred.
                deferredFailureStatus = rememberManualFailure(deferredFailureStatus, statusKey);
                continue;
            }
            if (!canOutputAcceptRecipeResult(candidate, activation)) {
                deferredFailureStatus = rememberManualFailure(deferredFailureStatus,
                        "status.ritual_crafting_table.output_full");
                continue;
            }

            // The activation is taken only for the chosen candidate; returning here stops the loop
            // either way.
            ItemStack activationForRitual = link.altarHandler().extractItem(ACTIVATION_SLOT, 1, false);
            if (activationForRitual.m_41619_()) {
                setStatus("status.ritual_crafting_table.missing_activation");
                return false;
            }
            return startRitualFromTable(link, candidate, ritualPlayer, activationForRitual);
        }

        // No deferred failure means no candidate got as far as the caster check.
        setStatus(deferredFailureStatus != null ? deferredFailureStatus
                : "status.ritual_crafting_table.ready");
        return false;
    }

    /**
     * After startRitual the altar drives the ritual; the table only records a snapshot of the item
     * it handed over and starts its own progress clock.
     */
    private boolean startRitualFromTable(RitualLink link, RitualRecipe recipe, Player ritualPlayer, ItemStack activationForRitual) {
        link.altarBlockEntity().startRitual(ritualPlayer, activationForRitual, recipe);
        // For apostle rituals in Level.f_46429_, the caster's apostle-warned flag is reset through
        // SEHelper.
        if (isApostleWarningRitual(recipe)) {
            SEHelper.setApostleWarned(ritualPlayer, false);
        }
        automationActivationArmed = false;
        beginRunningRitual(recipe, activationForRitual);
        setStatus("status.ritual_crafting_table.running");
        sync();
        return true;
    }

    /**
     * The first non-null failure wins, so later candidates cannot overwrite an earlier specific
     * reason.
     */
    private String rememberManualFailure(String currentFailure, String nextFailure) {
        return currentFailure != null ? currentFailure : nextFailure;
    }

    /**
     * Goes through getRitualLink, so it can trigger a rescan and claim; returns a one-item
     * snapshot or an empty stack.
     */
    private ItemStack activationPreview() {
        RitualLink link = getRitualLink();
        ItemStack stack = link.isEmpty() ? ItemStack.f_41583_ : link.altarHandler().getStackInSlot(ACTIVATION_SLOT);
        return stack.m_41619_() ? ItemStack.f_41583_ : stack.m_255036_(1);
    }

    /**
     * Reuses the cached link for up to 20 ticks. Example: scanned at tick 100, a valid link serves
     * through 119 and is rescanned at 120. An empty or invalid link is rescanned on every call,
     * and each rescan calls claim again.
     */
    private RitualLink getRitualLink() {
        if (f_58857_ == null) {
            return RitualLink.EMPTY;
        }
        long gameTime = f_58857_.m_46467_();
        // Checking isEmpty first also covers the initial sentinel, whose subtraction would
        // overflow.
        if (cachedLink.isEmpty() || gameTime - lastScanGameTime >= TICKS_PER_SECOND || !cachedLink.stillValid(f_58857_)) {
            cachedLink = findNearestRitual();
            lastScanGameTime = gameTime;
        }
        return cachedLink;
    }

    /**
     * The altar slot moves first and pedestals follow only if it fit; a failure part-way leaves
     * earlier moves done.
     */
    private boolean collectFinishedOutputs(RitualLink link) {
        if (!moveHandlerSlotToOutput(link.altarHandler(), ACTIVATION_SLOT, link.altarHandler().getStackInSlot(ACTIVATION_SLOT).m_41613_())) {
            return false;
        }
        return collectFinishedPedestalOutputs(link);
    }

    /**
     * Moves each pedestal's slot 0 contents whole, in sorted pedestal order, and stops at the
     * first that does not fit; pedestals before it have already been emptied into the output.
     */
    private boolean collectFinishedPedestalOutputs(RitualLink link) {
        for (PedestalLink pedestal : link.pedestals()) {
            if (!moveHandlerSlotToOutput(pedestal.handler(), ACTIVATION_SLOT, pedestal.handler().getStackInSlot(ACTIVATION_SLOT).m_41613_())) {
                return false;
            }
        }
        return true;
    }

    private boolean isOutputEmpty() {
        return inventory.getStackInSlot(OUTPUT_START).m_41619_();
    }

    /**
     * Shows the output as a one-item stack view, under the same conditions that allow taking from
     * it.
     */
    private ItemStack getOutputMirrorStack(BlockPos altarPos) {
        if (!canShowOutputMirrorAt(altarPos)) {
            return ItemStack.f_41583_;
        }
        return inventory.getStackInSlot(OUTPUT_START).m_255036_(1);
    }

    /**
     * Shown only when the output holds something and the altar exists, is idle and has an empty
     * activation slot. On a ServerLevel, a claimed altar shows only its owner table's output, and
     * an unclaimed one shows the output of the table that has it as nearest altar.
     */
    private boolean canShowOutputMirrorAt(BlockPos altarPos) {
        if (f_58857_ == null || altarPos == null || inventory.getStackInSlot(OUTPUT_START).m_41619_()) {
            return false;
        }
        if (!(f_58857_.m_7702_(altarPos) instanceof DarkAltarBlockEntity altar)) {
            return false;
        }
        if (altar.getCurrentRitualRecipe() != null) {
            return false;
        }
        IItemHandler altarHandler = itemHandler(altar);
        if (altarHandler == null || altarHandler.getSlots() == 0 || !altarHandler.getStackInSlot(ACTIVATION_SLOT).m_41619_()) {
            return false;
        }
        // On other levels claims are not consulted and the nearest-altar test alone decides.
        if (f_58857_ instanceof ServerLevel serverLevel) {
            BlockPos owner = RitualAltarProtectionEvents.getClaimOwner(serverLevel, altarPos);
            return owner == null ? altarPos.equals(findNearestDarkAltar(f_58857_, f_58858_)) : owner.equals(f_58858_);
        }
        return altarPos.equals(findNearestDarkAltar(f_58857_, f_58858_));
    }

    /**
     * Simulate-then-commit: both the extraction and the output insert are simulated, and items
     * move only if the output can take all of them. An amount of 0 or nothing to extract counts as
     * success.
     */
    private boolean moveHandlerSlotToOutput(IItemHandler handler, int slot, int amount) {
        if (amount <= 0) {
            return true;
        }
        // The simulated amount can be smaller than requested, and the real extraction then uses
        // that amount.
        ItemStack simulated = handler.extractItem(slot, amount, true);
        if (simulated.m_41619_()) {
            return true;
        }
        ItemStack remainder = insertIntoOutput(simulated.m_41777_(), true);
        if (!remainder.m_41619_()) {
            return false;
        }
        // The real extraction follows a successful simulated insert, so its result fits the
        // output.
        ItemStack extracted = handler.extractItem(slot, simulated.m_41613_(), false);
        insertIntoOutput(extracted, false);
        return true;
    }

    /**
     * Like the three-argument form, but when outputStack is non-empty it is written instead of the
     * extracted item. Example: the altar loses 1 item while the output receives a stack of 3, as
     * completedOutputStack may produce.
     */
    private boolean moveHandlerSlotToOutput(IItemHandler handler, int slot, int amount, ItemStack outputStack) {
        if (amount <= 0) {
            return true;
        }
        ItemStack simulated = handler.extractItem(slot, amount, true);
        if (simulated.m_41619_()) {
            return true;
        }
        // The simulated insert tests the stack actually written, so a larger re-counted product is
        // checked against the output's room.
        ItemStack toOutput = outputStack.m_41619_() ? simulated.m_41777_() : outputStack.m_41777_();
        ItemStack remainder = insertIntoOutput(toOutput, true);
        if (!remainder.m_41619_()) {
            return false;
        }
        ItemStack extracted = handler.extractItem(slot, simulated.m_41613_(), false);
        if (extracted.m_41619_()) {
            return false;
        }
        insertIntoOutput(toOutput, false);
        return true;
    }

    /**
     * If the running (or else locked) recipe predicts the same item per ItemStack.m_41656_ with a
     * larger count than the altar holds, the altar item is re-counted to that count. Example: the
     * altar holds 1 and the recipe yields 4, so 4 go to the output. In any other case the item
     * passes through unchanged.
     */
    private ItemStack completedOutputStack(ItemStack current) {
        if (f_58857_ == null || current.m_41619_()) {
            return current.m_41777_();
        }
        ItemStack expected = getRunningRecipe()
                .map(recipe -> expectedRecipeOutput(recipe, current))
                .orElse(ItemStack.f_41583_);
        // A smaller or equal predicted count leaves the altar item as it is.
        if (!expected.m_41619_() && ItemStack.m_41656_(current, expected) && expected.m_41613_() > current.m_41613_()) {
            return current.m_255036_(expected.m_41613_());
        }
        return current.m_41777_();
    }

    /**
     * Falls back to the locked recipe when no running id was recorded or it no longer resolves.
     */
    private Optional<RitualRecipe> getRunningRecipe() {
        Optional<RitualRecipe> runningRecipe = getRecipe(runningRecipeId);
        return runningRecipe.isPresent() ? runningRecipe : getLockedRecipe();
    }

    /**
     * Returns the part that would not fit. An empty output slot takes the stack whole, and a
     * different item per m_150942_ returns everything. Otherwise room is the smaller of m_41741_
     * and the slot limit, minus the current count.
     */
    private ItemStack insertIntoOutput(ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack existing = inventory.getStackInSlot(OUTPUT_START);
        if (existing.m_41619_()) {
            if (!simulate) {
                inventory.setStackInSlot(OUTPUT_START, stack.m_41777_());
            }
            return ItemStack.f_41583_;
        }
        if (!ItemStack.m_150942_(existing, stack)) {
            return stack;
        }
        // Example: existing 60, limit 64, inserting 10 merges 4 and returns 6.
        int limit = Math.min(existing.m_41741_(), inventory.getSlotLimit(OUTPUT_START));
        int insertable = Math.min(stack.m_41613_(), limit - existing.m_41613_());
        if (insertable <= 0) {
            return stack;
        }
        if (!simulate) {
            ItemStack merged = existing.m_41777_();
            merged.m_41769_(insertable);
            inventory.setStackInSlot(OUTPUT_START, merged);
        }
        ItemStack remaining = stack.m_41777_();
        remaining.m_41774_(insertable);
        return remaining;
    }

    /**
     * Automation may place an activation item only while unlocked, with an altar linked, the altar
     * slot empty, and room in the output for the next run's result.
     */
    public boolean canAcceptActivationInput(ItemStack stack) {
        if (isRitualIoLocked()) {
            return false;
        }
        RitualLink link = getRitualLink();
        return !link.isEmpty()
                && link.altarHandler().getStackInSlot(ACTIVATION_SLOT).m_41619_()
                && canCurrentOutputAcceptAnotherRun(stack);
    }

    public boolean canExtractOutput() {
        return !isRitualIoLocked();
    }

    /**
     * With a locked recipe its result decides. With no lock, an empty output always passes;
     * otherwise the first recipe matching the activation and current pedestals decides, and no
     * match means false, so unmatched items are refused while the output holds anything.
     */
    private boolean canCurrentOutputAcceptAnotherRun(ItemStack activationStack) {
        RitualRecipe lockedRecipe = getLockedRecipe().orElse(null);
        if (lockedRecipe != null) {
            return canOutputAcceptRecipeResult(lockedRecipe, activationStack);
        }
        if (isOutputEmpty()) {
            return true;
        }
        return findRecipeForCurrentPedestals(activationStack)
                .map(recipe -> canOutputAcceptRecipeResult(recipe, activationStack))
                .orElse(false);
    }

    /**
     * A null recipe or missing level falls back to whether the output is empty.
     */
    private boolean canOutputAcceptRecipeResult(RitualRecipe recipe, ItemStack activationStack) {
        if (recipe == null || f_58857_ == null) {
            return isOutputEmpty();
        }
        ItemStack result = expectedRecipeOutput(recipe, activationStack);
        // An empty or non-item result, per isNonItemRitualResult, never blocks a start, since no
        // item reaches the output.
        if (result.m_41619_()) {
            return true;
        }
        return insertIntoOutput(result.m_41777_(), true).m_41619_();
    }

    /**
     * Enchanting rituals with an activation item and an enchantment are predicted from that item;
     * others use the recipe's m_8043_ result, with non-item results mapped to an empty stack.
     */
    private ItemStack expectedRecipeOutput(RitualRecipe recipe, ItemStack activationStack) {
        if (recipe.getRitual() instanceof EnchantItemRitual && !activationStack.m_41619_() && recipe.getEnchantment() != null) {
            return expectedEnchantedOutput(recipe, activationStack);
        }
        ItemStack result = recipe.m_8043_(f_58857_.m_9598_());
        return isNonItemRitualResult(result) ? ItemStack.f_41583_ : result;
    }

    private boolean isNonItemRitualResult(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() == com.Polarice3.Goety.common.items.ModItems.JEI_DUMMY_NONE.get();
    }

    /**
     * Predicts the product at level 1: a BookItem gives EnchantedBookItem.m_41161_ of the
     * instance, an item already holding the enchantment goes up one level, an enchanted book
     * without it gets the instance added, and anything else gets it at level 1.
     */
    private ItemStack expectedEnchantedOutput(RitualRecipe recipe, ItemStack activationStack) {
        Enchantment enchantment = recipe.getEnchantment();
        EnchantmentInstance enchantmentInstance = new EnchantmentInstance(enchantment, 1);
        if (activationStack.m_41720_() instanceof BookItem) {
            return EnchantedBookItem.m_41161_(enchantmentInstance);
        }
        ItemStack result = activationStack.m_255036_(1);
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(result);
        if (enchantments.containsKey(enchantment)) {
            // Example: level 2 with an m_6586_ cap of 3 predicts 3, while level 3 stays 3.
            int nextLevel = Math.min(enchantment.m_6586_(), enchantments.get(enchantment) + 1);
            enchantments.put(enchantment, nextLevel);
            EnchantmentHelper.m_44865_(enchantments, result);
        } else if (activationStack.m_41720_() instanceof EnchantedBookItem) {
            EnchantedBookItem.m_41153_(result, enchantmentInstance);
        } else {
            result.m_41663_(enchantment, 1);
        }
        return result;
    }

    /**
     * Uses the same item filter as the manual loop but skips the player, structure and output
     * checks, and returns the first recipe that passes.
     */
    private Optional<RitualRecipe> findRecipeForCurrentPedestals(ItemStack activationStack) {
        if (activationStack.m_41619_() || f_58857_ == null) {
            return Optional.empty();
        }
        RitualLink link = getRitualLink();
        if (link.isEmpty()) {
            return Optional.empty();
        }
        for (RitualRecipe candidate : f_58857_.m_7465_().m_44013_(ModRecipeSerializer.RITUAL_TYPE.get())) {
            if (candidate.requiresSacrifice()
                    || candidate.isConversion()
                    || link.pedestals().size() < candidate.m_7527_().size()
                    || !activationItemMatchesRecipe(candidate, activationStack)
                    || matchIngredients(candidate.m_7527_()).size() != candidate.m_7527_().size()) {
                continue;
            }
            return Optional.of(candidate);
        }
        return Optional.empty();
    }

    /**
     * Enchanting rituals ignore the recipe's activation ingredient: an item the enchantment can go
     * on, or any book or enchanted book, is accepted if compatibleEnchant agrees. Other rituals
     * test getActivationItem.
     */
    private boolean activationItemMatchesRecipe(RitualRecipe recipe, ItemStack activationStack) {
        if (recipe == null || activationStack.m_41619_()) {
            return false;
        }
        if (recipe.getRitual() instanceof EnchantItemRitual enchantItemRitual && recipe.getEnchantment() != null) {
            return (activationStack.canApplyAtEnchantingTable(recipe.getEnchantment())
                    || recipe.getEnchantment().m_6081_(activationStack)
                    || activationStack.m_41720_() instanceof BookItem
                    || activationStack.m_41720_() instanceof EnchantedBookItem)
                    && enchantItemRitual.compatibleEnchant(activationStack);
        }
        return recipe.getActivationItem().test(activationStack);
    }

    /**
     * Each matched pedestal must still hold an item its own handler accepts in slot 0; an index
     * outside the pedestal list fails.
     */
    private boolean pedestalsAccept(RitualLink link, List<InventoryUse> matchedIngredients) {
        for (InventoryUse matchedIngredient : matchedIngredients) {
            int slot = matchedIngredient.slot();
            if (slot < 0 || slot >= link.pedestals().size()) {
                return false;
            }
            PedestalLink pedestal = link.pedestals().get(slot);
            ItemStack stack = pedestal.handler().getStackInSlot(ACTIVATION_SLOT);
            if (stack.m_41619_() || !pedestal.handler().isItemValid(ACTIVATION_SLOT, stack)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches against the current link; with no altar it returns an empty list, which callers read
     * as no match.
     */
    private List<InventoryUse> matchIngredients(List<Ingredient> ingredients) {
        RitualLink link = getRitualLink();
        if (link.isEmpty()) {
            return List.of();
        }
        List<InventoryUse> matches = new ArrayList<>();
        int[] usedCounts = new int[link.pedestals().size()];
        return matchIngredients(link, ingredients, 0, usedCounts, matches)
                ? matches
                : List.of();
    }

    /**
     * Depth-first assignment: ingredient k tries pedestals in sorted order, reserving one item,
     * and backtracks if the rest fail. Example: ingredients [any log, oak log] with pedestal A oak
     * and B birch: any log first takes A, oak then fails, so it retries with B and oak takes A.
     */
    private boolean matchIngredients(RitualLink link, List<Ingredient> ingredients, int ingredientIndex,
                                     int[] usedCounts, List<InventoryUse> matches) {
        if (ingredientIndex >= ingredients.size()) {
            return true;
        }

        Ingredient ingredient = ingredients.get(ingredientIndex);
        for (int slot = 0; slot < link.pedestals().size(); slot++) {
            ItemStack stack = link.pedestals().get(slot).handler().getStackInSlot(ACTIVATION_SLOT);
            if (stack.m_41619_() || usedCounts[slot] >= stack.m_41613_() || !ingredient.test(stack)) {
                continue;
            }

            // usedCounts lets one pedestal stack serve several ingredients, up to its m_41613_.
            usedCounts[slot]++;
            matches.add(new InventoryUse(slot));
            if (matchIngredients(link, ingredients, ingredientIndex + 1, usedCounts, matches)) {
                return true;
            }
            // Undoing the reservation keeps matches and usedCounts consistent for the next
            // pedestal tried.
            matches.remove(matches.size() - 1);
            usedCounts[slot]--;
        }
        return false;
    }

    /**
     * Looks the id up with m_44043_ and keeps it only if the recipe is a RitualRecipe; a null id
     * or missing level gives empty.
     */
    private Optional<RitualRecipe> getRecipe(ResourceLocation recipeId) {
        if (recipeId == null || f_58857_ == null) {
            return Optional.empty();
        }
        return f_58857_.m_7465_().m_44043_(recipeId)
                .filter(RitualRecipe.class::isInstance)
                .map(RitualRecipe.class::cast);
    }

    private FakePlayer getAutomationPlayer() {
        return FakePlayerFactory.get((ServerLevel) f_58857_, AUTOMATION_PROFILE);
    }

    /**
     * A bound card selects its bound player, who must be online on this server's player list. If
     * that player is offline, nothing is returned, even for recipes the fake player could cast,
     * and the status becomes identity_player_offline. Without a bound card, recipes needing a real
     * player get nothing and others get the automation player.
     */
    private Optional<Player> getRitualCastingPlayer(RitualRecipe recipe) {
        if (!(f_58857_ instanceof ServerLevel serverLevel)) {
            return Optional.empty();
        }

        ItemStack identityCard = getIdentityCard();
        if (isIdentityCard(identityCard) && RitualIdentityCardItem.isBound(identityCard)) {
            UUID playerId = RitualIdentityCardItem.getBoundPlayerId(identityCard);
            if (playerId == null) {
                return Optional.empty();
            }
            // Looked up by UUID on the server's player list, so a player in another dimension
            // still counts.
            ServerPlayer onlinePlayer = serverLevel.m_7654_().m_6846_().m_11259_(playerId);
            if (onlinePlayer != null) {
                return Optional.of(onlinePlayer);
            }
            setStatus("status.ritual_crafting_table.identity_player_offline");
            return Optional.empty();
        }

        // Without a bound card, summoning, conversion, enchanting, teleport, research-gated and
        // apostle rituals do not start.
        if (requiresBoundOnlinePlayer(recipe)) {
            return Optional.empty();
        }
        return Optional.of(getAutomationPlayer());
    }

    /**
     * Any one of these traits is enough to demand a bound online player.
     */
    private boolean requiresBoundOnlinePlayer(RitualRecipe recipe) {
        return recipe != null
                && (recipe.isSummoning()
                || recipe.isConversion()
                || recipe.getRitual() instanceof EnchantItemRitual
                || recipe.getRitual() instanceof TeleportRitual
                || hasResearchRequirement(recipe)
                || isApostleWarningRitual(recipe));
    }

    /**
     * Counts only research strings that are non-blank and resolve through
     * ResearchList.getResearch.
     */
    private boolean hasResearchRequirement(RitualRecipe recipe) {
        return recipe != null
                && recipe.getResearch() != null
                && !recipe.getResearch().isBlank()
                && ResearchList.getResearch(recipe.getResearch()) != null;
    }

    private boolean isApostleWarningRitual(RitualRecipe recipe) {
        return recipe != null
                && f_58857_ != null
                && f_58857_.m_46472_() == Level.f_46429_
                && recipe.getEntityToSummon() == ModEntityType.SUMMON_APOSTLE.get();
    }

    /**
     * Checks run in a fixed order and the first failure sets its status: forbidden research under
     * the config, the recipe's research, the apostle kill, enchanting XP cost, the summon limit,
     * then conversion targets.
     */
    private boolean canBoundPlayerStartRitual(RitualRecipe recipe, Player ritualPlayer, ItemStack activation, BlockPos altarPos) {
        if (recipe.getResearch() != null
                && recipe.getResearch().contains(ResearchList.FORBIDDEN.getId())
                && MainConfig.LichScrollRequirement.get()
                && !SEHelper.hasResearch(ritualPlayer, ResearchList.FORBIDDEN)) {
            setStatus("status.ritual_crafting_table.missing_research");
            return false;
        }
        if (hasResearchRequirement(recipe)
                && !SEHelper.hasResearch(ritualPlayer, ResearchList.getResearch(recipe.getResearch()))) {
            setStatus("status.ritual_crafting_table.missing_research");
            return false;
        }
        if (isApostleWarningRitual(recipe) && !hasKilledApostleInOverworld(ritualPlayer)) {
            setStatus("status.ritual_crafting_table.apostle_overworld_kill_required");
            return false;
        }
        if (recipe.getRitual() instanceof EnchantItemRitual enchantItemRitual) {
            // Unless m_150110_().f_35937_ is set, f_36078_ must reach the ritual's level cost for
            // this activation item.
            if (!ritualPlayer.m_150110_().f_35937_
                    && ritualPlayer.f_36078_ < enchantItemRitual.getLevelCost(activation)) {
                setStatus("status.ritual_crafting_table.not_enough_xp");
                return false;
            }
        }
        if (recipe.isSummoning() && !RitualRequirements.canSummon(f_58857_, ritualPlayer, recipe.getEntityToSummon())) {
            setStatus("status.ritual_crafting_table.summon_limit");
            return false;
        }
        if (recipe.isConversion() && RitualRequirements.noConvertEntity(recipe.getEntityToConvert(), altarPos, f_58857_)) {
            setStatus("status.ritual_crafting_table.blocked_unsupported");
            return false;
        }
        return true;
    }

    /**
     * Both a ServerLevel and a ServerPlayer are required; otherwise the kill is treated as absent.
     */
    private boolean hasKilledApostleInOverworld(Player ritualPlayer) {
        return f_58857_ instanceof ServerLevel serverLevel
                && ritualPlayer instanceof ServerPlayer serverPlayer
                && RitualPlayerProgressEvents.OverworldApostleKills.hasKilled(serverLevel, serverPlayer.m_20148_());
    }

    private static boolean isIdentityCard(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() == ModItems.IDENTITY_CARD.get();
    }

    /**
     * Marks and syncs only on a real change, so calling it with the same key each tick costs
     * nothing.
     */
    private void setStatus(String nextStatusKey) {
        if (!nextStatusKey.equals(statusKey)) {
            statusKey = nextStatusKey;
            m_6596_();
            sync();
        }
    }

    /**
     * Copies each pedestal's item into template index 0..11, forcing empty for locked slots and
     * for indices past the linked pedestal count.
     */
    private void updateTemplateFromInputs() {
        if (templateLocked) {
            return;
        }
        for (int i = 0; i < INGREDIENT_SLOTS; i++) {
            if (isTemplateSlotEmptyLocked(i)) {
                templateInventory.setStackInSlot(i, ItemStack.f_41583_);
                continue;
            }

            ItemStack stack = getRitualIngredientStack(i);
            templateInventory.setStackInSlot(i, stack.m_41619_() ? ItemStack.f_41583_ : stack.m_255036_(1));
        }
    }

    /**
     * Indices past the current link's pedestals, or an empty link, give an empty stack.
     */
    private ItemStack getRitualIngredientStack(int ingredientIndex) {
        RitualLink link = getRitualLink();
        if (ingredientIndex < 0 || ingredientIndex >= link.pedestals().size()) {
            return ItemStack.f_41583_;
        }
        return link.pedestals().get(ingredientIndex).handler().getStackInSlot(ACTIVATION_SLOT);
    }

    /**
     * Acts only on a ServerLevel, passing the unchanged block state as both the old and the new
     * state to m_7260_.
     */
    private void sync() {
        if (f_58857_ instanceof ServerLevel serverLevel) {
            serverLevel.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    /**
     * Example: 0 pedestals show 1 slot and 20 pedestals show 12; marks and syncs only when the
     * value changes.
     */
    private void updateVisiblePedestalSlots(int pedestalCount) {
        int next = Math.max(1, Math.min(INGREDIENT_SLOTS, pedestalCount));
        if (visiblePedestalSlots != next) {
            visiblePedestalSlots = next;
            m_6596_();
            sync();
        }
    }

    /**
     * Scans the whole cube on every call, keeps positions within radius squared, and skips altars
     * claimed by another table on a ServerLevel. The strict comparison keeps the first altar found
     * in scan order on a tie.
     */
    private static BlockPos findNearestDarkAltar(Level level, BlockPos center) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        int radius = RITUAL_SEARCH_RADIUS;
        int radiusSqr = radius * radius;
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-radius, -radius, -radius), center.m_7918_(radius, radius, radius))) {
            double distance = pos.m_123331_(center);
            if (distance > radiusSqr) {
                continue;
            }
            // Claims are checked against the center position, so an altar already claimed by this
            // table still qualifies.
            if (isGoetyDarkAltar(level, pos)
                    && (!(level instanceof ServerLevel serverLevel)
                    || !RitualAltarProtectionEvents.isClaimedByOther(serverLevel, pos.m_7949_(), center))
                    && distance < bestDistance) {
                bestDistance = distance;
                best = pos.m_7949_();
            }
        }
        return best;
    }

    /**
     * Keeps pedestals that belong to this altar and expose at least one handler slot, then sorts
     * them so indices, and thus template slots, stay stable between scans.
     */
    private static List<PedestalLink> findPedestals(Level level, BlockPos altarCenter) {
        List<PedestalLink> pedestals = new ArrayList<>();
        int radius = PEDESTAL_SEARCH_RADIUS;
        for (BlockPos pos : BlockPos.m_121940_(altarCenter.m_7918_(-radius, -radius, -radius), altarCenter.m_7918_(radius, radius, radius))) {
            if (!isGoetyPedestal(level, pos) || !belongsToAltar(level, pos, altarCenter)) {
                continue;
            }
            BlockEntity blockEntity = level.m_7702_(pos);
            IItemHandler handler = blockEntity != null ? itemHandler(blockEntity) : null;
            if (handler != null && handler.getSlots() > 0) {
                pedestals.add(new PedestalLink(pos.m_7949_(), handler));
            }
        }
        // Order is squared distance, then y, z, x. Example: two pedestals at equal distance at y
        // 64 and y 65 give index 0 to the y 64 one.
        pedestals.sort(Comparator.comparingDouble((PedestalLink link) -> link.pos().m_123331_(altarCenter))
                .thenComparingInt(link -> link.pos().m_123342_())
                .thenComparingInt(link -> link.pos().m_123343_())
                .thenComparingInt(link -> link.pos().m_123341_()));
        return pedestals;
    }

    /**
     * Returns a value only for a claimed altar on a ServerLevel, using the same filter and order
     * as findPedestals but yielding PedestalBlockEntity instances and leaving out
     * DarkAltarBlockEntity ones.
     */
    public static Optional<List<PedestalBlockEntity>> findClaimedGoetyPedestals(Level level, BlockPos altarCenter) {
        if (!(level instanceof ServerLevel serverLevel)
                || RitualAltarProtectionEvents.getClaimOwner(serverLevel, altarCenter) == null) {
            return Optional.empty();
        }
        List<PedestalBlockEntity> pedestals = new ArrayList<>();
        int radius = PEDESTAL_SEARCH_RADIUS;
        for (BlockPos pos : BlockPos.m_121940_(altarCenter.m_7918_(-radius, -radius, -radius), altarCenter.m_7918_(radius, radius, radius))) {
            if (!isGoetyPedestal(level, pos) || !belongsToAltar(level, pos, altarCenter)) {
                continue;
            }
            if (level.m_7702_(pos) instanceof PedestalBlockEntity pedestal
                    && !(pedestal instanceof DarkAltarBlockEntity)) {
                pedestals.add(pedestal);
            }
        }
        pedestals.sort(Comparator.comparingDouble((PedestalBlockEntity pedestal) -> pedestal.m_58899_().m_123331_(altarCenter))
                .thenComparingInt(pedestal -> pedestal.m_58899_().m_123342_())
                .thenComparingInt(pedestal -> pedestal.m_58899_().m_123343_())
                .thenComparingInt(pedestal -> pedestal.m_58899_().m_123341_()));
        return Optional.of(pedestals);
    }

    /**
     * A pedestal belongs to the nearest altar within radius 8 of it, with ties going to the altar
     * with the lower y, then z, then x. Example: a pedestal equally far from altars at y 64 and y
     * 65 belongs only to the y 64 one.
     */
    private static boolean belongsToAltar(Level level, BlockPos pedestalPos, BlockPos altarCenter) {
        double ownDistance = pedestalPos.m_123331_(altarCenter);
        int radius = PEDESTAL_SEARCH_RADIUS;
        for (BlockPos pos : BlockPos.m_121940_(pedestalPos.m_7918_(-radius, -radius, -radius), pedestalPos.m_7918_(radius, radius, radius))) {
            if (pos.equals(altarCenter) || !isGoetyDarkAltar(level, pos)) {
                continue;
            }
            double otherDistance = pedestalPos.m_123331_(pos);
            if (otherDistance < ownDistance) {
                return false;
            }
            // The tie-break uses the same y, z, x order as compareBlockPos, so two altars never
            // both count a pedestal at equal distance.
            if (otherDistance == ownDistance && compareBlockPos(pos, altarCenter) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares y first, then z, then x, matching the pedestal sort order.
     */
    private static int compareBlockPos(BlockPos first, BlockPos second) {
        int y = Integer.compare(first.m_123342_(), second.m_123342_());
        if (y != 0) {
            return y;
        }
        int z = Integer.compare(first.m_123343_(), second.m_123343_());
        if (z != 0) {
            return z;
        }
        return Integer.compare(first.m_123341_(), second.m_123341_());
    }

    private static boolean isBlock(Level level, BlockPos pos, ResourceLocation id) {
        ResourceLocation actual = ForgeRegistries.BLOCKS.getKey(level.m_8055_(pos).m_60734_());
        return id.equals(actual);
    }

    /**
     * On a ServerLevel the claim owner is the answer. Elsewhere, a scan result, including no
     * table, is cached per altar for up to 5 ticks. Example: scanned at 100, lookups at 100..105
     * use the cache and 106 rescans.
     */
    private static RitualCraftingTableBlockEntity findOutputMirrorTable(Level level, BlockPos altarPos) {
        if (level == null || altarPos == null) {
            return null;
        }
        if (level instanceof ServerLevel serverLevel) {
            BlockPos tablePos = RitualAltarProtectionEvents.getClaimOwner(serverLevel, altarPos);
            return tablePos != null && level.m_7702_(tablePos) instanceof RitualCraftingTableBlockEntity table ? table : null;
        }

        CachedOutputMirror cached = OUTPUT_MIRROR_CLIENT_CACHE.get(altarPos);
        long gameTime = level.m_46467_();
        // An entry from another level, or with a time after the current game time, is ignored and
        // replaced.
        if (cached != null && cached.belongsTo(level) && gameTime >= cached.gameTime() && gameTime - cached.gameTime() <= OUTPUT_MIRROR_CLIENT_CACHE_TICKS) {
            return cached.table();
        }

        RitualCraftingTableBlockEntity table = findOutputMirrorTableByScan(level, altarPos);
        // Stored under m_7949_ of the position, so the key kept in the map is independent of the
        // caller's BlockPos object.
        OUTPUT_MIRROR_CLIENT_CACHE.put(altarPos.m_7949_(), new CachedOutputMirror(gameTime, level, table));
        return table;
    }

    /**
     * Returns the first table in scan order whose output is non-empty and may be shown at this
     * altar.
     */
    private static RitualCraftingTableBlockEntity findOutputMirrorTableByScan(Level level, BlockPos altarPos) {
        int radius = RITUAL_SEARCH_RADIUS;
        for (BlockPos pos : BlockPos.m_121940_(altarPos.m_7918_(-radius, -radius, -radius), altarPos.m_7918_(radius, radius, radius))) {
            if (!(level.m_7702_(pos) instanceof RitualCraftingTableBlockEntity table)) {
                continue;
            }
            if (!table.inventory.getStackInSlot(OUTPUT_START).m_41619_() && table.canShowOutputMirrorAt(altarPos)) {
                return table;
            }
        }
        return null;
    }

    /**
     * Side-less capability query; null when the block entity offers no item handler.
     */
    private static IItemHandler itemHandler(BlockEntity blockEntity) {
        return blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
    }

    private record CachedOutputMirror(long gameTime, Level level, RitualCraftingTableBlockEntity table) {
        /**
         * A cached lookup, a null one too, fits only the level it was made in.
         */
        private boolean belongsTo(Level level) {
            return this.level == level;
        }
    }

    /**
     * Index into RitualLink.pedestals chosen for one ingredient.
     */
    private record InventoryUse(int slot) {
    }

    /**
     * Result of one scan: altar position, block entity, handler and sorted pedestals. Only the
     * altar is revalidated between scans, so pedestal changes show up on the next rescan.
     */
    public record RitualLink(BlockPos altarPos, DarkAltarBlockEntity altarBlockEntity, IItemHandler altarHandler,
                             List<PedestalLink> pedestals) {
        private static final RitualLink EMPTY = new RitualLink(null, null, null, List.of());

        public boolean isEmpty() {
            return altarPos == null || altarBlockEntity == null || altarHandler == null;
        }

        /**
         * Valid while the same block entity object is still at the position and the block still
         * counts as a dark altar.
         */
        public boolean stillValid(Level level) {
            return !isEmpty() && level.m_7702_(altarPos) == altarBlockEntity && isGoetyDarkAltar(level, altarPos);
        }
    }

    public record PedestalLink(BlockPos pos, IItemHandler handler) {
    }

    /**
     * Exposes the 15-slot layout to automation: slot 0 reads the altar's activation slot, slots
     * 1..12 the matching pedestals, and 13 and 14 the table's own inventory. The three flags pick
     * which inserts and extractions a side allows.
     */
    private static class SidedMachineHandler implements IItemHandler {
        private final RitualCraftingTableBlockEntity table;
        private final boolean activationInput;
        private final boolean ingredientInput;
        private final boolean outputExtraction;

        SidedMachineHandler(RitualCraftingTableBlockEntity table, boolean activationInput, boolean ingredientInput,
                            boolean outputExtraction) {
            this.table = table;
            this.activationInput = activationInput;
            this.ingredientInput = ingredientInput;
            this.outputExtraction = outputExtraction;
        }

        @Override
        public int getSlots() {
            return TOTAL_SLOTS;
        }

        /**
         * Reads go through getRitualLink, so a query can trigger a rescan and claim.
         */
        @Override
        public ItemStack getStackInSlot(int slot) {
            if (slot == ACTIVATION_SLOT) {
                RitualLink link = this.table.getRitualLink();
                return link.isEmpty() ? ItemStack.f_41583_ : link.altarHandler().getStackInSlot(ACTIVATION_SLOT);
            }
            if (slot >= INGREDIENT_START && slot < OUTPUT_START) {
                return this.table.getRitualIngredientStack(slot - INGREDIENT_START);
            }
            return this.table.inventory.getStackInSlot(slot);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (stack.m_41619_()) {
                return ItemStack.f_41583_;
            }

            if (this.activationInput) {
                if (slot != ACTIVATION_SLOT) {
                    return stack;
                }
                RitualLink link = this.table.getRitualLink();
                if (link.isEmpty() || !this.table.canAcceptActivationInput(stack)
                        || !link.altarHandler().getStackInSlot(ACTIVATION_SLOT).m_41619_()) {
                    return stack;
                }
                // Example: inserting 16 returns 15 when the altar accepts one.
                ItemStack single = stack.m_255036_(1);
                ItemStack remainder = link.altarHandler().insertItem(ACTIVATION_SLOT, single, simulate);
                if (!remainder.m_41619_()) {
                    return stack;
                }
                if (!simulate) {
                    // Arms automation only on a real insert, not on a simulation.
                    this.table.armAutomationActivation(false);
                }
                ItemStack result = stack.m_41777_();
                result.m_41774_(1);
                return result;
            }

            // The whole stack is offered to the pedestal, which decides how much it takes; the
            // template and I/O lock were already checked.
            if (this.ingredientInput
                    && slot >= INGREDIENT_START
                    && slot < OUTPUT_START
                    && this.table.canAutomateIngredientInput(slot - INGREDIENT_START, stack)) {
                RitualLink link = this.table.getRitualLink();
                int ingredientIndex = slot - INGREDIENT_START;
                // The visible count never drops below 1, so with no pedestals index 0 can pass
                // canInsertIngredient; this check returns the stack instead.
                if (ingredientIndex >= link.pedestals().size()) {
                    return stack;
                }
                ItemStack remainder = link.pedestals().get(ingredientIndex).handler().insertItem(ACTIVATION_SLOT, stack, simulate);
                // onRitualInputsChanged fires only when a real insert moved at least one item.
                if (!simulate && remainder.m_41613_() != stack.m_41613_()) {
                    this.table.onRitualInputsChanged();
                }
                return remainder;
            }
            return stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            if (!this.outputExtraction || slot != OUTPUT_START || !this.table.canExtractOutput()) {
                return ItemStack.f_41583_;
            }
            ItemStack extracted = this.table.inventory.extractItem(slot, amount, simulate);
            if (!simulate && !extracted.m_41619_()) {
                this.table.clearCompletedOutputProgressIfReady();
            }
            return extracted;
        }

        @Override
        public int getSlotLimit(int slot) {
            if (slot == ACTIVATION_SLOT) {
                return 1;
            }
            if (slot >= INGREDIENT_START && slot < OUTPUT_START) {
                RitualLink link = this.table.getRitualLink();
                int ingredientIndex = slot - INGREDIENT_START;
                return ingredientIndex < link.pedestals().size()
                        ? link.pedestals().get(ingredientIndex).handler().getSlotLimit(ACTIVATION_SLOT)
                        : 0;
            }
            return this.table.inventory.getSlotLimit(slot);
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            if (this.activationInput) {
                RitualLink link = this.table.getRitualLink();
                return slot == ACTIVATION_SLOT
                        && !link.isEmpty()
                        && this.table.canAcceptActivationInput(stack)
                        && link.altarHandler().isItemValid(ACTIVATION_SLOT, stack);
            }
            return this.ingredientInput
                    && slot >= INGREDIENT_START
                    && slot < OUTPUT_START
                    && this.table.canAutomateIngredientInput(slot - INGREDIENT_START, stack);
        }
    }
}
