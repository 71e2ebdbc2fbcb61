// Stand-in for MagicIndicator's IPagerIndicator under its obfuscated name (not served by any
// registry): the same indicator type.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public interface c extends IPagerIndicator {
}
