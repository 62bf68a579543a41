// Stand-in for the Weibo SDK's OAuth2 authorization header (the SDK can't be had here).
package com.weibo.net;

public class Oauth2AccessTokenHeader {
}
