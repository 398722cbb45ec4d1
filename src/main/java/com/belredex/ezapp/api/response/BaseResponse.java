/*
 * Empty base type that response classes such as TokenResponse extend.
 */
package com.belredex.ezapp.api.response;

public class BaseResponse {
}
