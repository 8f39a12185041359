package app.lorlarix.ui;

import com.talterel.gazzetta.Objects.ELStanding;

import list.BaseItem;

/**
 * Base for standings rows. Each subclass exposes the ELStanding it displays.
 */
public abstract class StandingItem extends BaseItem {
   public abstract ELStanding getStanding();
}
