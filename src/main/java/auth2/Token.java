/*
 * Wraps a token string; equality, hash code and text form all come from that one string through
 * ObjectHelper.
 */
package auth2;

import util.ObjectHelper;

public class Token {
  private String token;

  public Token(String token) {
    this.token = token;
  }

  @Override
  public boolean equals(Object otherObject) {
	  // instanceof is false for null, so equals(null) returns false.
	  if(!(otherObject instanceof Token)){
		  return false;
	  }
	  Token other = (Token)otherObject;
	  return ObjectHelper.equal(token, other.token);
  }

  @Override
  public int hashCode() {
	  return ObjectHelper.hash(token);
  }
  
  @Override
  public String toString(){
	  return ObjectHelper.toStringHelper(this).add("token", token).toString();
  }
}
