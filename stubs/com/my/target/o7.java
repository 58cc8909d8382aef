// Stand-in for the myTarget SDK class o7, written for this project.
package com.my.target;

public class o7 extends t_2 {
}
