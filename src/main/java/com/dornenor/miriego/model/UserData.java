package com.dornenor.miriego.model;

/** The reply of getChild (one item); nothing in the app reads its fields yet. */
public class UserData {
}
