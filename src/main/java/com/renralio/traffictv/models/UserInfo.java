package com.renralio.traffictv.models;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/** The email address (main_contact) and state (main_location) given for traffic alerts. */
@ParseClassName("UserInfo")
public class UserInfo extends ParseObject {
}
