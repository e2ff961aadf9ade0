[playlist]
NumberOfEntries=1
File1=http://api.example/stream/lome.mp3
Title1=Radio Lome
Length1=-1
Version=2
