/*
 * Adds nothing to UserInfodata, so it carries exactly the same eight string fields.
 */
package com.f4c.base.framework.models.newwork.response;

public class Logindata extends UserInfodata {
}
