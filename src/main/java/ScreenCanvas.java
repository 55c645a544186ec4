public class ScreenCanvas {}
