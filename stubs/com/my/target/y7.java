// Stand-in for the myTarget SDK class y7, written for this project.
package com.my.target;

public class y7 extends t_2 {
}
