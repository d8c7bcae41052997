package com.zentaren.pec;

/* The admin's home: the same home as UserPage. */
public class AdminPage extends UserPage {
}
