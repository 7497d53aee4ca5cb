/*
 * Holds five mutable chars set together by the constructor and read or changed directly through
 * its public fields.
 */
package com.renrolia.finalkombat2;

final class FiveChars 
{
   //Fields
   public char first;
   public char second;
   public char third;
   public char fourth;
   public char fifth;

   //Constructor
   public FiveChars(char first_, char second_, char third_, char fourth_, char fifth_)
   {
      this.first  = first_;
      this.second = second_;
      this.third  = third_;
      this.fourth = fourth_;
      this.fifth  = fifth_;
   }
}
