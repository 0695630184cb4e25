/*
 * A request type with no fields, so an instance carries no data.
 */
package com.f4c.base.framework.models.newwork.request;

public class CommitAutoSleep {
}
