/*
 * Declares no fields or methods.
 */
package com.zenletix.client.adapter;

public class AutoCompleAdapter {
}
