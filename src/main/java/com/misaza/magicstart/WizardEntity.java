package com.misaza.magicstart;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A passive wizard found in the mod's towers. Wizards enchant iron blades for blood rituals: a
 * player who interacts with one while holding an Iron Dagger gets it back as an Enchanted Dagger,
 * the only source of that dagger outside the creative tab.
 */
public class WizardEntity extends PathfinderMob {
    public WizardEntity(EntityType<? extends WizardEntity> type, Level level) {
        super(type, level);
    }

    /** The plain mob attributes (20 health); a wizard never attacks. */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes();
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (!held.is(Misaza.IRON_DAGGER.get())) {
            return super.mobInteract(player, hand);
        }
        // The dagger is swapped on the server only. The client reports success so the hand swings.
        if (!level().isClientSide()) {
            player.setItemInHand(hand, new ItemStack(Misaza.ENCHANTED_DAGGER.get()));
        }
        return InteractionResult.sidedSuccess(level().isClientSide());
    }
}
