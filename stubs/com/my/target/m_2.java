// Stand-in for the myTarget SDK class m_2, written for this project.
package com.my.target;

// Load result
public class m_2 {
}
