// Stand-in for MagicIndicator's IPagerTitleView under its obfuscated name (not served by any
// registry): the same title view type.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public interface d extends IPagerTitleView {
}
