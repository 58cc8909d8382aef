// Stand-in for the myTarget SDK class v7, written for this project.
package com.my.target;

public class v7 {
    public interface b_2 {
        void a();
    }
}
