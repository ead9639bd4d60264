package com.evlemex.festyvent.view.event;

/**
 * The performer screen of the new design, chosen by performanceNewViewEnabled.
 */
public class PerformanceNewViewActivity extends PerformanceViewActivity {
}
