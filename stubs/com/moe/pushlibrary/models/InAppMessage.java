// Stand-in for a MoEngage in-app message; this stand-in delivers none.
package com.moe.pushlibrary.models;

public class InAppMessage {
}
