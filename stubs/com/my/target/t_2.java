// Stand-in for the myTarget SDK class t_2, written for this project.
package com.my.target;

// Loaded ad section
public class t_2 {
}
