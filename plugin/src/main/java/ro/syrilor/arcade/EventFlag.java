/*
 * Player event kinds an arena lists in its eventTypes set, empty by default.
 */
package ro.syrilor.arcade;

public enum EventFlag
{
	
	CLICK,
	DAMAGE,	
	ATTACK,
	HUNGER,
	INTERACT,
	ITEM_DROP,
	ITEM_PICKUP,
	BLOCK_BREAK,
	BLOCK_PLACE,
	HEALTH_REGAIN;
	
}
