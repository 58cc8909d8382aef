// Stand-in for the myTarget SDK class x0, written for this project.
package com.my.target;

public class x0 {
    public interface a_2 {
        void a();
    }
}
