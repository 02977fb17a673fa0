// Stand-in for JEI's recipe transfer runtime: loads the @JeiPlugin classes, keeps their transfer handlers and presses a shown recipe's "+" button.
package mezz.jei.library.transfer;

import java.util.ArrayList;
import java.util.List;

import com.Polarice3.Goety.common.crafting.RitualRecipe;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.transfer.IUniversalRecipeTransferHandler;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import standin.host.ModLoader;

public final class RecipeTransferManager implements IRecipeTransferRegistration, IRecipeTransferHandlerHelper {
    private static RecipeTransferManager instance;
    private final List<IUniversalRecipeTransferHandler<?>> handlers = new ArrayList<>();

    public static synchronized RecipeTransferManager get() {
        if (instance == null) {
            instance = new RecipeTransferManager();
            for (String plugin : ModLoader.annotatedClasses("Lmezz/jei/api/JeiPlugin;")) {
                try {
                    ((IModPlugin) Class.forName(plugin).getConstructor().newInstance()).registerRecipeTransferHandlers(instance);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Failed to load JEI plugin " + plugin, e);
                }
            }
        }
        return instance;
    }

    @Override
    public IRecipeTransferHandlerHelper getTransferHelper() {
        return this;
    }

    @Override
    public <C extends AbstractContainerMenu> void addUniversalRecipeTransferHandler(IUniversalRecipeTransferHandler<C> handler) {
        handlers.add(handler);
    }

    @Override
    public IRecipeTransferError createInternalError() {
        return new Error(IRecipeTransferError.Type.INTERNAL, null);
    }

    @Override
    public IRecipeTransferError createUserErrorWithTooltip(Component tooltipMessage) {
        return new Error(IRecipeTransferError.Type.USER_FACING, tooltipMessage);
    }

    public IRecipeTransferError transfer(Player player, Object recipe) {
        AbstractContainerMenu menu = player.f_36096_;
        for (IUniversalRecipeTransferHandler<?> handler : handlers) {
            // With no matching handler this returns an internal error, whereas JEI would show no
            // transfer button at all.
            if (handler.getContainerClass().isInstance(menu) && handler.getMenuType().map(type -> type == menu.m_6772_()).orElse(true)) {
                return transfer(handler, menu, player, recipe);
            }
        }
        return createInternalError();
    }

    private static <C extends AbstractContainerMenu> IRecipeTransferError transfer(IUniversalRecipeTransferHandler<C> handler, AbstractContainerMenu menu, Player player, Object recipe) {
        C container = handler.getContainerClass().cast(menu);
        List<IRecipeSlotView> views = new ArrayList<>();
        if (recipe instanceof Recipe<?> shown) {
            shown.m_7527_().forEach(ingredient -> views.add(new SlotView(RecipeIngredientRole.INPUT, List.of(ingredient.m_43908_()))));
        }
        if (recipe instanceof RitualRecipe ritual) {
            views.add(new SlotView(RecipeIngredientRole.INPUT, List.of(ritual.getActivationItem().m_43908_())));
        }
        IRecipeSlotsView slots = new SlotsView(views);
        // maxTransfer is always false here, whereas JEI passes true on a shift-click. Any error,
        // even a COSMETIC one, stops the transfer here, whereas JEI still lets a cosmetic error
        // transfer.
        IRecipeTransferError error = handler.transferRecipe(container, recipe, slots, player, false, false);
        return error != null ? error : handler.transferRecipe(container, recipe, slots, player, false, true);
    }

    public record Error(IRecipeTransferError.Type type, Component tooltip) implements IRecipeTransferError {
        @Override
        public Type getType() {
            return type;
        }
    }

    private record SlotView(RecipeIngredientRole role, List<ItemStack> stacks) implements IRecipeSlotView {
        @Override
        public RecipeIngredientRole getRole() {
            return role;
        }

        @Override
        public List<ItemStack> getItemStacks() {
            return stacks;
        }
    }

    private record SlotsView(List<IRecipeSlotView> views) implements IRecipeSlotsView {
        @Override
        public List<IRecipeSlotView> getSlotViews() {
            return views;
        }

        @Override
        public List<IRecipeSlotView> getSlotViews(RecipeIngredientRole role) {
            return views.stream().filter(view -> view.getRole() == role).toList();
        }
    }
}
