/*
 * Declares an empty type with no fields or methods.
 */
package com.f4c.base.framework.models.newwork.response;

public class GetGolddata {
}
