/*
 * Empty common base type that the model entities extend.
 */
package com.pellarex.homeworkhelpforphone.model.base;

public class EntityBase {
    
    public EntityBase() {
    }
}
