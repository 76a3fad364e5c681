/* Stand-in for the platform's ProfileVO: the signed-in user's profile, as handed to popup lookups. */
package com.evravan.appplatform.vo;

public class ProfileVO extends AppVO {

	private static final long serialVersionUID = 1L;
}
