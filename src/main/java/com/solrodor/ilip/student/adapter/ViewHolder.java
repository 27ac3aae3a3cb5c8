/*
 * Declares an empty public ViewHolder type with no fields or methods.
 */
package com.solrodor.ilip.student.adapter;

public class ViewHolder {

}
