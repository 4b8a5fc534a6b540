/**
 * Holds constant string arrays of short text lines, some in English and some in Uzbek. No logic
 * runs here: the class only serves its content through static fields.
 */
public final class Messages {
	
 /**
  * Only the first four entries hold text. The rest are empty or single-space strings, so the array
  * is longer than its visible content.
  */
 public static final String[] helpLines = new String[]{
  "Siz bu dastur yordamida",  // 0
  "ajoyib uzbekcha she'rlarni ",  // 1
  "eshitishingiz mumkin.",   // 2
  "Bu dasturda  * va # ovoz.",  // 3
  "", 
  "",
  " ",
  "",
  "",
  "",
  "",
  " ",
  "",
  "",
  "",
  "",
  "",
        "",
       "",
 }; 
 
 /**
  * Blank separator lines are single-space strings rather than empty ones, here and in the failure
  * and credits arrays.
  */
 public static final String[] successLines = new String[]{ 
  "Great! We've let your",  // 0
  "mates know why It",  // 1
  "Doesn't Have To Happen.", // 2
  " ",
  "You can always share this", // 4
  "cause with more mates if ",  // 5
  "you want to.",   // 6
  " ",
  "Thanks for helping to",
  "spread the word!!"
 }; 
 
 public static final String[] failureLines = new String[]{ 
  "Unfortunately there seems", // 0
  "to be a problem and we",  // 1
  "can't send to your mates.", // 2
  " ",
  "Please check your settings",
  "are correct and that you ",  // 5
  "have reception..."
         
 }; 

  /**
   * The last element is an empty string, so the array has three entries though only two carry
   * text.
   */
  public static final String[] phonePromptLines = new String[]{
  "Telefon raqamni", // 0
  "Kiriting!",  // 1
  ""   // 2
 }; 

 public static final String[] inviteLines = new String[]{ 
  "Choose your mates and", // 0
  "we'll tell them about", // 1
  "this fantastic cause", // 2
  "at no cost to you!"  // 3
 };  
  
 /**
  * The trailing comma after the last element is accepted by Java array initialisers and adds no
  * extra entry.
  */
 public static final String[] creditsLines = new String[]{ 
  "Bu dasturda ajoyib,quvnoq",  // 0
  "Uzbekcha ovozli she'rlarini",  // 1
  "eshitishingiz mumkin",  // 2
  " ",
  "bo'ladi.",
  "She'rlarni eshitmoqchi",
  "Bo'lsangiz sher aytadigan",
  "Joyga kelib ok ni bosing",
  " ",
  "Design by Aziz Karimov",
  "22.10.2013 yil.",
 }; 

 
}
