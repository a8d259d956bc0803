package net.lucode.hackware.magicindicator.abs;

/**
 * Stand-in for the MagicIndicator library (no registry serves it): what a MagicIndicator drives.
 * A navigator that is a View is shown filling the indicator.
 */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}
