// Stand-in for the DivKit SDK class DivTabsBinder, written for this project.
package com.yandex.div.core.view2.divs.tabs;

import java.util.ArrayList;
import java.util.List;

public final class DivTabsBinder {
    public static List a(ArrayList tabs) {
        return tabs;
    }

    public static List b(List tabs) {
        return tabs;
    }
}
