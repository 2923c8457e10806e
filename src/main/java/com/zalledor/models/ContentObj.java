package com.zalledor.models;

/**
 * <p>This is the content model.</p>
 **/

public class ContentObj {
}
