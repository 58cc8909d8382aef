// Stand-in for the myTarget SDK class l_2, written for this project.
package com.my.target;

public class l_2 {
    public interface b_2 {
        void a(t_2 loaded, m_2 result);
    }
}
