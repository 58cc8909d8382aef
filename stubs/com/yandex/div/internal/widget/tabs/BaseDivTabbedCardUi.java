// Stand-in for the DivKit SDK class BaseDivTabbedCardUi, written for this project.
package com.yandex.div.internal.widget.tabs;

import java.util.List;

public class BaseDivTabbedCardUi {
    public interface Input {
        List getTabs();
    }
}
